/*
 * A single centred spinner in the primary system colour; the caller's modifier sets the area it is
 * centred in.
 */
package com.welleto.presentation.common.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.welleto.presentation.theme.AppTheme

/** A spinning progress indicator centred in [modifier]'s bounds. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    // Without a size in the modifier the Box only wraps the spinner, so the centring shows only
    // when the caller gives it room.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AppTheme.colors.color_system_primary_100)
    }
}
