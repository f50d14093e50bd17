/*
 * Renders a centred two-line empty-state message from two string resource ids, with a heading
 * above body text.
 */
package com.welleto.presentation.common.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.welleto.presentation.theme.AppTheme

/** The message shown instead of an empty list: a title and a description under it. */
@Composable
fun EmptyViewMessage(
    @StringRes message: Int,
    @StringRes messageDescription: Int,
) {
    // The texts are centred in two ways: the column centres each Text horizontally, and textAlign
    // centres the lines inside a Text that wraps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppTheme.spacing.extraRegular),
        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The ids are resolved during composition, so each must name an existing string resource
        // or stringResource throws.
        Text(
            text = stringResource(message),
            style = AppTheme.typography.headingSmall,
            color = AppTheme.colors.color_text_accent_100,
            textAlign = TextAlign.Center
        )
        // Body text in the main colour, one small spacing step below the heading.
        Text(
            text = stringResource(messageDescription),
            style = AppTheme.typography.regular,
            color = AppTheme.colors.color_text_main_100,
            textAlign = TextAlign.Center
        )
    }
}
