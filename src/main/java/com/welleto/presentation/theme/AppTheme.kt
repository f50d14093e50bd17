/*
 * Holds the app's colours, text styles and spacing as plain objects under the AppTheme singleton.
 * The AppTheme composable maps some of those colours onto a Material 3 light colour scheme. The
 * values are read straight from the object, not through composition locals, so they are the same
 * in every subtree and do not change with dark mode.
 */
package com.welleto.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The app's colours. Names follow the design tokens the screens use: the number is the opacity in
 * percent, and a "_0d7" suffix marks the variant used on tooltips.
 */
class AppColors {
    val color_fav_accent = Color(0xFFE53935)
    val color_guide_thumbnail_overlay_primary = Color(0x66000000)
    val color_image_overlay_primary_60 = Color(0x99000000)
    val color_image_overlay_primary_60_0d7 = Color(0xD9202124)
    val color_image_overlay_secondary_100 = Color(0xFFFFFFFF)
    val color_image_overlay_secondary_100_0d7 = Color(0xF2FFFFFF)
    val color_primary_100 = Color(0xFF1B3A5C)
    val color_primary_contrast_100 = Color(0xFFFFFFFF)
    val color_system_disabled_100 = Color(0xFFBDBDBD)
    val color_system_primary_100 = Color(0xFF1565C0)
    /**
     * The 20 and 60 variants share the RGB of color_system_primary_100; only the leading alpha
     * byte of the ARGB value differs.
     */
    val color_system_primary_20 = Color(0x331565C0)
    val color_system_primary_60 = Color(0x991565C0)
    val color_system_primary_contrast_100 = Color(0xFFFFFFFF)
    val color_system_secondary_100 = Color(0xFFE0E0E0)
    val color_text_accent_100 = Color(0xFF0D47A1)
    val color_text_main_100 = Color(0xFF212121)
}

class AppTypography {
    /**
     * No font family is set, so these styles use the default font family.
     */
    val headingSmall = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.SemiBold)
    val accentSmall = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium)
    val regular = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Normal)
}

class AppSpacing {
    val small: Dp = 8.dp
    val regular: Dp = 16.dp
    val extraRegular: Dp = 16.dp
}

/** Read anywhere, e.g. `AppTheme.colors.color_primary_100`. */
object AppTheme {
    /**
     * Created once when AppTheme is first used; every read shares these instances.
     */
    val colors = AppColors()
    val typography = AppTypography()
    val spacing = AppSpacing()
}

/** Wraps MaterialTheme with a colour scheme built from [AppTheme.colors]. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Material components take their colours from this scheme. Background and surface are fixed to
    // white, and the error role uses color_fav_accent.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = AppTheme.colors.color_system_primary_100,
            onPrimary = AppTheme.colors.color_system_primary_contrast_100,
            secondary = AppTheme.colors.color_primary_100,
            onSecondary = AppTheme.colors.color_primary_contrast_100,
            background = Color.White,
            onBackground = AppTheme.colors.color_text_main_100,
            surface = Color.White,
            onSurface = AppTheme.colors.color_text_main_100,
            error = AppTheme.colors.color_fav_accent,
        ),
        content = content,
    )
}
