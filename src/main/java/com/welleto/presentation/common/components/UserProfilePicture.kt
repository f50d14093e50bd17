/*
 * Draws a 32 dp circle holding the first letter of a localized sender name. Its colours and its
 * accessibility description depend on whether the sender is support.
 */
package com.welleto.presentation.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.welleto.R
import com.welleto.data.network.models.enums.ChatUserType
import com.welleto.presentation.theme.AppTheme

/** A round avatar for a message's sender: support in the brand colour, the user in grey. */
@Composable
fun UserProfilePicture(type: ChatUserType) {
    // Any ChatUserType other than support is drawn as the user.
    val isSupport = type == ChatUserType.support
    val name = stringResource(
        if (isSupport) R.string.inbox_messages_detail_support_name else R.string.messages_user_avatar_name
    )
    // Set on the Box as a string separate from the initial that is displayed.
    val description = stringResource(
        if (isSupport) R.string.messages_support_avatar else R.string.messages_user_avatar
    )
    // clip comes before background so that the fill stays inside the circle.
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(
                if (isSupport) AppTheme.colors.color_primary_100 else AppTheme.colors.color_system_disabled_100
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center
    ) {
        // take(1) returns an empty string for an empty name, which leaves the circle without a
        // letter; for example, "support" becomes "S".
        Text(
            text = name.take(1).uppercase(),
            color = if (isSupport) AppTheme.colors.color_primary_contrast_100 else AppTheme.colors.color_text_main_100,
            style = AppTheme.typography.accentSmall
        )
    }
}
