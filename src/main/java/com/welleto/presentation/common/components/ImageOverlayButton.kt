package com.welleto.presentation.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorGroup
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.welleto.presentation.theme.AppTheme

/**
 * A round icon button drawn over an image. The overlay circle has [overlayColor] with the
 * opacity [alpha] when given. While [isLoading] a progress indicator replaces the icon; a
 * disabled button ignores clicks and dims its icon. The icon is described by
 * [contentDescription], else by its name.
 */
@Composable
fun ImageOverlayButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector,
    iconColor: Color = AppTheme.colors.color_image_overlay_secondary_100,
    overlayColor: Color = AppTheme.colors.color_image_overlay_primary_60,
    alpha: Float? = null,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    contentDescription: String? = null,
) {
    val overlayAlpha = alpha ?: overlayColor.alpha
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(overlayColor.copy(alpha = overlayAlpha))
            .clickable(enabled = isEnabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = iconColor,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription ?: iconName(icon),
                modifier = Modifier.size(24.dp),
                tint = if (isEnabled) iconColor else iconColor.copy(alpha = 0.5f)
            )
        }
    }
}

/**
 * The name of a vector drawable's first group (each of the app's drawables names its group after
 * the drawable, e.g. "option_close"), or null.
 */
internal fun iconName(icon: ImageVector): String? =
    (icon.root.firstOrNull() as? VectorGroup)?.name?.takeIf { it.isNotEmpty() }
