package com.welleto.presentation.util

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/** True while the screen is in portrait orientation. */
@Composable
fun isPortrait(): Boolean =
    LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

/** True on a tablet: the smallest screen width is at least 600dp. */
@Composable
fun isTablet(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

/**
 * The ActivityInfo orientation constant that holds the current orientation, for locking the
 * screen to it.
 */
fun getCurrentOrientation(configuration: Configuration): Int =
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    } else {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

/**
 * The device's language code (e.g. "en") from the first locale of the configuration; the
 * backend takes it as the device language.
 */
fun getCountryCode(context: Context): String {
    val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
    return locale.language.ifEmpty { "en" }
}

/**
 * Size of the step's media container from the screen size in pixels: a square on the short side
 * of the screen, at most half of the long side. Portrait puts it across the full width, landscape
 * across the full height.
 */
fun calculateStepContentContainerSize(
    screenWidthPx: Float,
    screenHeightPx: Float,
    density: Density,
): DpSize = with(density) {
    if (screenWidthPx <= screenHeightPx) {
        DpSize(screenWidthPx.toDp(), minOf(screenWidthPx, screenHeightPx / 2).toDp())
    } else {
        DpSize(minOf(screenHeightPx, screenWidthPx / 2).toDp(), screenHeightPx.toDp())
    }
}
