/*
 * Draws a tooltip body made of a top row with a close button and an optional audio button,
 * followed by a fixed-size area of linkified, scrollable text. The audio button's icon, enabled
 * state and spinner all follow audioPlayerState. The Row and Column are emitted with no wrapper,
 * so the caller's layout decides how they stack.
 */
package com.welleto.presentation.ui.stepsScreen.components.tooltips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.welleto.R
import com.welleto.presentation.common.components.ImageOverlayButton
import com.welleto.presentation.common.states.AudioPlayerState
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.util.linkify

@Composable
fun TextTooltipType(
    text: String?,
    onClose: () -> Unit,
    onPlay: () -> Unit,
    showPlayButton: Boolean,
    audioPlayerState: AudioPlayerState
) {
    // Both buttons share this so their overlays match.
    val overlayAlpha = 0.10f
    // The context is read once during composition because linkify needs it to build the text.
    val context = LocalContext.current

    // This row shares the 236dp width of the text column below, so SpaceBetween puts close at the
    // left edge and play at the right edge; without play, close sits alone at the start.
    Row(
        modifier = Modifier.width(236.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        ImageOverlayButton(
            onClick = onClose,
            icon = ImageVector.vectorResource(id = R.drawable.option_close),
            alpha = overlayAlpha
        )

        if (showPlayButton) {
            // While LOADING, the button is disabled and shows its loading state; PLAYING shows the
            // pause icon and every other state shows play. The same onPlay fires for play and
            // pause, so the caller handles the toggle.
            ImageOverlayButton(
                onClick = onPlay,
                isEnabled = audioPlayerState != AudioPlayerState.LOADING,
                icon = ImageVector.vectorResource(
                    id = if (audioPlayerState == AudioPlayerState.PLAYING) R.drawable.text_to_speech_pause
                    else R.drawable.text_to_speech_play
                ),
                alpha = overlayAlpha,
                isLoading = audioPlayerState == AudioPlayerState.LOADING
            )
        }
    }

    // The height is fixed, so text taller than 171dp scrolls inside the column instead of growing
    // the tooltip.
    Column(
        modifier = Modifier
            .width(236.dp)
            .height(171.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With null text the column stays empty but still takes its full 236x171dp space.
        if (text != null) {
            Text(
                text = text.linkify(context),
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                ,
                color = AppTheme.colors.color_image_overlay_secondary_100_0d7,
                style = AppTheme.typography.regular
            )
        }
    }
}
