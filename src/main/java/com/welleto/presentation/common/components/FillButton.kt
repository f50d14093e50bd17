/*
 * A Material Button in the app's system colours with 8 dp rounded corners, laying out an optional
 * 20 dp icon and an optional one-line title in a row.
 */
package com.welleto.presentation.common.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welleto.presentation.theme.AppTheme

/**
 * A filled button with an optional icon and an optional title.
 */
@Composable
fun FillButton(
    action: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    title: String? = null,
) {
    // Only the container colour changes when disabled; the content colour is the same contrast
    // colour in both states.
    Button(
        onClick = action,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colors.color_system_primary_100,
            contentColor = AppTheme.colors.color_system_primary_contrast_100,
            disabledContainerColor = AppTheme.colors.color_system_disabled_100,
            disabledContentColor = AppTheme.colors.color_system_primary_contrast_100,
        ),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
    ) {
        // The 8 dp spacing goes only between children, so an icon alone or a title alone gets no
        // extra gap.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With neither an icon nor a title the button shows an empty row, only its padding.
            if (icon != null) {
                // When a title is present the icon is decorative, so screen readers read just the
                // title. iconName gives null for a drawable whose first group has no name.
                Icon(
                    imageVector = icon,
                    // An icon-only button is described by the icon's name.
                    contentDescription = if (title == null) iconName(icon) else null,
                    modifier = Modifier.size(20.dp)
                )
            }
            // One line with an ellipsis cuts a long title short instead of letting the button grow
            // taller.
            if (title != null) {
                Text(
                    text = title,
                    style = AppTheme.typography.accentSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
