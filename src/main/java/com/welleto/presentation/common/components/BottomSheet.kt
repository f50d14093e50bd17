/*
 * Wraps ModalBottomSheet in the app's background colour and gives the caller's content a
 * full-width column with side and bottom padding.
 */
package com.welleto.presentation.common.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welleto.presentation.theme.AppTheme

/** A modal bottom sheet, fully expanded, showing [values] in a padded column. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheet(
    onDismissRequest: () -> Unit,
    values: @Composable () -> Unit,
) {
    // skipPartiallyExpanded opens the sheet straight to full height with no half-open state. A
    // swipe down or a scrim tap calls onDismissRequest, and the caller must then stop showing the
    // sheet.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = AppTheme.colors.color_primary_contrast_100,
    ) {
        // There is no top padding here; the sheet's default drag handle is drawn above this
        // column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = AppTheme.spacing.extraRegular,
                    end = AppTheme.spacing.extraRegular,
                    bottom = AppTheme.spacing.extraRegular
                )
        ) {
            values()
        }
    }
}
