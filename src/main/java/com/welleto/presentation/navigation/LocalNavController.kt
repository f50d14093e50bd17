/*
 * Lets any composable under the provider read the NavHostController without passing it down;
 * reading it with no provider throws at once.
 */
package com.welleto.presentation.navigation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController

/** The app's NavHostController, provided around the NavHost. */
val LocalNavController: ProvidableCompositionLocal<NavHostController> = staticCompositionLocalOf {
    error("No NavHostController provided: wrap the content in CompositionLocalProvider(LocalNavController provides ...)")
}
