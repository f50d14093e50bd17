/*
 * Shows a Material alert dialog whose text field feeds a question to AAQViewModel, while the view
 * model's aaqState decides whether the field and Send button are enabled and whether an error line
 * shows. Send passes the text and lesson context to sendQuestion together with an onSent callback,
 * and the dialog closes after a send only through that callback. Cancel, back and outside taps
 * call onDismiss directly.
 */
package com.welleto.presentation.common.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welleto.R
import com.welleto.presentation.common.states.DialogType
import com.welleto.presentation.common.viewmodels.AAQViewModel
import com.welleto.presentation.theme.AppTheme

/**
 * Ask-a-question dialog: the user writes a question and sends it to support. The lesson context
 * (lessonDefinitionId, lessonVersionId, activeStep) goes with it when given. Blank text is not
 * sent. After a successful send onFinish runs, then onDismiss closes the dialog. title and
 * subtitle replace the default heading and add a line under it; a new callCount starts an empty
 * question.
 */
@Composable
fun AAQDialog(
    onDismiss: () -> Unit,
    type: DialogType,
    title: String?,
    subtitle: String?,
    callCount: Int?,
    onFinish: () -> Unit,
    lessonDefinitionId: String? = null,
    lessonVersionId: String? = null,
    activeStep: Int? = null,
    viewModel: AAQViewModel = hiltViewModel(),
) {
    // Collected as Compose state, so every change to isSending or sendFailed recomposes the
    // dialog.
    val aaqState by viewModel.aaqState.collectAsState()
    // Keyed on callCount: a different value discards the typed text and starts again from an empty
    // string, while recompositions with the same value keep it. A null callCount counts as an
    // ordinary key.
    var question by remember(callCount) { mutableStateOf("") }
    // A non-null title wins even when it is empty. The when has one branch because DialogType has
    // one value, so adding a value will not compile until it gets a heading here.
    val heading = title ?: when (type) {
        DialogType.aaq -> stringResource(R.string.aaq_dialog_title)
    }

    // onDismissRequest fires on a back press or an outside tap, just like Cancel, and does not
    // wait for a running send.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = heading,
                style = AppTheme.typography.headingSmall,
                color = AppTheme.colors.color_text_accent_100
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small)) {
                // Null and empty subtitles both skip the line, so the column adds no blank gap.
                if (!subtitle.isNullOrEmpty()) {
                    Text(
                        text = subtitle,
                        style = AppTheme.typography.regular,
                        color = AppTheme.colors.color_text_main_100
                    )
                }
                // Disabled while isSending, so the text cannot be edited until the view model
                // reports that the send is over.
                OutlinedTextField(
                    value = question,
                    onValueChange = { question = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 120.dp),
                    label = { Text(stringResource(R.string.aaq_dialog_hint)) },
                    enabled = !aaqState.isSending,
                )
                // The flag comes from the view model and this composable never clears it, so the
                // error stays until aaqState changes.
                if (aaqState.sendFailed) {
                    Text(
                        text = stringResource(R.string.general_error),
                        style = AppTheme.typography.regular,
                        color = AppTheme.colors.color_fav_accent
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    viewModel.sendQuestion(
                        text = question,
                        lessonDefinitionId = lessonDefinitionId,
                        lessonVersionId = lessonVersionId,
                        activeStep = activeStep,
                        onSent = {
                            onFinish()
                            onDismiss()
                        }
                    )
                },
                enabled = question.isNotBlank() && !aaqState.isSending
            ) {
                // The button around this label turns off as soon as aaqState reports isSending. A
                // second tap therefore cannot start another send while the first is running, and
                // whitespace-only text such as "   " keeps it off.
                Text(stringResource(R.string.aaq_dialog_send))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel only calls onDismiss; onFinish runs solely through the send callback.
                Text(stringResource(R.string.dialog_cancel))
            }
        },
        containerColor = AppTheme.colors.color_primary_contrast_100
    )
}
