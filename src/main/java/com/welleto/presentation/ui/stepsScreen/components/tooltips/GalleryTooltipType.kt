/*
 * Builds a tip's gallery from its tipData entries and keeps TooltipViewModel told which entry is
 * showing. The entries become TooltipResourceItems once per tooltip. A pager sized to their count
 * pages through them inside TooltipsSlider, and each page change writes the new index to the view
 * model. The header counter reads the same pager. The play button only calls onPlay, with its icon
 * and enabled state following audioState.
 */
package com.welleto.presentation.ui.stepsScreen.components.tooltips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welleto.R
import com.welleto.data.network.models.response.PositionTipDto
import com.welleto.data.network.models.structures.TooltipResourceItem
import com.welleto.presentation.common.components.ImageOverlayButton
import com.welleto.presentation.common.states.AudioPlayerState
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.util.isPortrait

/**
 * A tip with several entries: close (and play, when shouldPauseOnPause says voice-over is on),
 * the page number, and the entries as TooltipsSlider pages; the shown page is the tooltip's
 * tooltipDataIndex.
 */
@Composable
fun GalleryTooltipType(
    tooltip: PositionTipDto,
    onClose: () -> Unit,
    onPlay: () -> Unit,
    shouldPauseOnPause: Boolean,
    audioState: AudioPlayerState,
    model: TooltipViewModel = hiltViewModel(),
) {
    // Rebuilt only when tooltip changes, so the pager keeps a stable list across recompositions;
    // an entry with a null tipResource gives an item with null type and url.
    val items = remember(tooltip) {
        tooltip.tipData.map { TooltipResourceItem(it.tipResource?.type, it.tipResource?.url, it.tipText) }
    }
    // The count lambda reads items when the pager asks, and an empty tipData gives zero pages.
    val pagerState = rememberPagerState(pageCount = { items.size })
    // Keyed on the current page, so the effect restarts on each page change and reports it, page 0
    // included on first composition.
    LaunchedEffect(pagerState.currentPage) {
        model.updateTooltipDataIndex(pagerState.currentPage)
    }

    Row(
        modifier = Modifier.width(236.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ImageOverlayButton(
            onClick = onClose,
            icon = ImageVector.vectorResource(id = R.drawable.option_close),
            alpha = 0.1f
        )
        // One-based for display; e.g. the second of three entries reads "2 / 3", and an empty
        // gallery reads "1 / 0".
        Text(
            text = "${pagerState.currentPage + 1} / ${items.size}",
            color = AppTheme.colors.color_image_overlay_secondary_100,
            style = AppTheme.typography.regular
        )
        if (shouldPauseOnPause) {
            // Shown only when shouldPauseOnPause is set; while loading, the button is disabled and
            // shows its loading state.
            ImageOverlayButton(
                onClick = onPlay,
                isEnabled = audioState != AudioPlayerState.LOADING,
                icon = ImageVector.vectorResource(
                    id = if (audioState == AudioPlayerState.PLAYING) R.drawable.text_to_speech_pause
                    else R.drawable.text_to_speech_play
                ),
                alpha = 0.1f,
                isLoading = audioState == AudioPlayerState.LOADING
            )
        }
    }
    // Portrait stacks media and text; landscape puts them side by side, so the box is wider.
    val isPortrait = isPortrait()
    // Portrait is 236×280dp and landscape 480×171dp.
    Box(Modifier.width(if (isPortrait) 236.dp else 480.dp).height(if (isPortrait) 280.dp else 171.dp)) {
        // Sharing pagerState lets swipes inside the slider move the counter above and trigger the
        // index report.
        TooltipsSlider(pagerState = pagerState, resourceList = items, model = model)
    }
}
