/*
 * A full-width row below the status bar holding one back icon button tinted in the primary colour.
 */
package com.welleto.presentation.common.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.welleto.R
import com.welleto.presentation.theme.AppTheme

/** A top bar with a back button (content description "back"). */
@Composable
fun TopToolBar(onBackClick: () -> Unit) {
    // statusBarsPadding moves the row below the status bar, so the bar can sit at the very top of
    // an edge-to-edge screen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = AppTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // IconButton provides the touch target around the icon and calls onBackClick; the toolbar
        // does no navigation of its own.
        IconButton(onClick = onBackClick) {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.arrow_back),
                contentDescription = "back",
                tint = AppTheme.colors.color_primary_100
            )
        }
    }
}
