/*
 * Builds an alert that names the blocked action. A string picked by permission is inserted into a
 * title and text that are chosen by whether the user is registered.
 */
package com.welleto.presentation.common.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welleto.R
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.presentation.theme.AppTheme

/**
 * Tells the user that an action is not allowed: a guest must register first; a registered user
 * lacks [permission]. OK (or dismissing) calls [onDismiss].
 */
@Composable
fun PermissionsPopup(
    onDismiss: () -> Unit,
    isUserRegistered: Boolean,
    permission: EUserPermission,
) {
    // The when has no else, so a new EUserPermission value will not compile until it is given a
    // string here.
    val action = stringResource(
        when (permission) {
            // The chosen string fills only the body text's format argument. For example,
            // askQuestion's string goes into permission_register_text for a guest, while the title
            // takes no argument.
            EUserPermission.askQuestion -> R.string.permission_ask_question
            EUserPermission.addLessonToFavorites -> R.string.permission_add_lesson_to_favorites
            EUserPermission.viewShop -> R.string.permission_view_shop
            EUserPermission.sendLessonStatistics -> R.string.permission_send_lesson_statistics
        }
    )
    // Back, an outside tap and OK all run onDismiss; the dialog has no dismiss button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(
                    if (isUserRegistered) R.string.permission_missing_title else R.string.permission_register_title
                ),
                style = AppTheme.typography.headingSmall,
                color = AppTheme.colors.color_text_accent_100
            )
        },
        text = {
            Text(
                text = if (isUserRegistered) stringResource(R.string.permission_missing_text, action)
                else stringResource(R.string.permission_register_text, action),
                style = AppTheme.typography.regular,
                color = AppTheme.colors.color_text_main_100
            )
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.dialog_ok))
            }
        },
        containerColor = AppTheme.colors.color_primary_contrast_100
    )
}
