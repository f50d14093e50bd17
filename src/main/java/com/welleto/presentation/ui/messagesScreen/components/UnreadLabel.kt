/*
 * Draws a full-width row with the word "Unread" between two accent-coloured dividers.
 */
package com.welleto.presentation.ui.messagesScreen.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welleto.presentation.theme.AppTheme

/** The line above a thread's first unread message. */
@Composable
fun UnreadLabel() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each divider has weight 1, so the two share the width left by the text equally and the
        // text stays centred.
        HorizontalDivider(Modifier.weight(1f), color = AppTheme.colors.color_text_accent_100)
        Text("Unread", color = AppTheme.colors.color_text_accent_100, style = AppTheme.typography.accentSmall)
        HorizontalDivider(Modifier.weight(1f), color = AppTheme.colors.color_text_accent_100)
    }
}
