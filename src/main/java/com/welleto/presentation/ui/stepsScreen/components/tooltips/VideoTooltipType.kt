/*
 * Plays a single video tip in a fixed 236×171dp black frame below a close button. The player is
 * taken from TooltipViewModel under index 0 and remembered per view model instance.
 * PagerVideoPlayer is told to play and autoplay straight away.
 */
package com.welleto.presentation.ui.stepsScreen.components.tooltips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welleto.R
import com.welleto.presentation.common.components.ImageOverlayButton
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.ui.stepsScreen.components.steps.PagerVideoPlayer

/** A video tip: a close button and the video, which starts by itself on the tip's first player. */
@Composable
fun VideoTooltipType(
    videoUrl: String?,
    onClose: () -> Unit,
    model: TooltipViewModel = hiltViewModel(),
) {
    // Keyed on model, so recompositions reuse this player, and only a different view model
    // instance asks for one again.
    val player = remember(model) { model.createAndGet(0) }
    ImageOverlayButton(
        onClick = onClose,
        icon = ImageVector.vectorResource(id = R.drawable.option_close),
        alpha = 0.1f
    )
    // shouldPlay is fixed to true, so playback here does not depend on the active step or the
    // tooltip state.
    PagerVideoPlayer(
        videoUrl = videoUrl,
        exoPlayer = player,
        shouldPlay = true,
        modifier = Modifier
            .width(236.dp)
            .height(171.dp)
            .background(Color.Black),
        autoPlay = true
    )
}
