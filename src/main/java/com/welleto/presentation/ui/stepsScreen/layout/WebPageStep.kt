/*
 * Shows a web page step across the whole safe drawing area, with a translucent close button laid
 * over its top-start corner. Pressing the button pops the navigation back stack.
 */
package com.welleto.presentation.ui.stepsScreen.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.welleto.R
import com.welleto.presentation.common.components.ImageOverlayButton
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.ui.stepsScreen.components.steps.WebViewLink

/** A custom web page step: the page fills the screen, and the close button returns to the previous screen. */
@Composable
fun WebPageStep(url: String) {
    // The controller comes from a composition local, so this step must be composed below a
    // provider of LocalNavController.
    val navController = LocalNavController.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
    ) {
        // The web view is placed first, so the button, drawn after it in the Box, sits above the
        // page.
        WebViewLink(url)
        // The pop happens only when a previous entry exists. On the root destination the tap does
        // nothing and the back stack is never emptied.
        ImageOverlayButton(
            onClick = { if (navController.previousBackStackEntry != null) navController.popBackStack() },
            icon = ImageVector.vectorResource(id = R.drawable.option_close),
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(24.dp),
            alpha = 0.6f
        )
    }
}
