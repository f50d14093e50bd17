/*
 * Renders a zoomable step image with tip markers over it. The zoom is saved in
 * StepsScreenViewModel's per-step lock info, and the selected tip is kept in TooltipViewModel. A
 * single transformable state updates scale and offset, and one graphics layer applies them to the
 * whole box, so the image and its markers zoom and move together. Marker positions are worked out
 * in unscaled box pixels from the box size and the intrinsic size the image reports once it loads.
 * Scale and offset are remembered per stepId and the image size per url, so another step starts
 * from its own values.
 */
package com.welleto.presentation.ui.stepsScreen.components.steps

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.welleto.data.network.models.response.PositionTipDto
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Diameter of each tip marker; half of it in pixels is subtracted so a marker's centre, not its
 * corner, sits on the tip's point.
 */
private val markerSize = 28.dp

/**
 * A step image with pinch zoom (1x to 5x, reported through onScaleChanged and starting from the
 * step's saved scale) and one marker per tip at its (positionX, positionY) fraction of the shown
 * image. With freeze on, a locked image (isLockButtonVisible false) does not zoom. Tapping a
 * marker opens that tip.
 */
@Composable
fun StepsImage(
    imageUrl: String,
    tips: List<PositionTipDto>?,
    stepId: Int,
    modifier: Modifier = Modifier,
    isLockButtonVisible: Boolean = true,
    isFreezeEnabled: Boolean = false,
    onScaleChanged: (Float) -> Unit,
    tooltipViewModel: TooltipViewModel = hiltViewModel(),
    stepsScreenViewModel: StepsScreenViewModel = hiltViewModel(),
) {
    // When hideIcons is set, no marker is drawn at all.
    val tooltipState by tooltipViewModel.tooltipState.collectAsState()
    // Freezing affects only a locked image: with freeze on but the lock button visible, zoom still
    // works.
    val isFrozen = isFreezeEnabled && !isLockButtonVisible
    val currentOnScaleChanged by rememberUpdatedState(onScaleChanged)
    // Starts from the scale saved for this step, so a zoomed step comes back zoomed; the offset is
    // not saved and returns to the centre.
    var scale by remember(stepId) { mutableFloatStateOf(stepsScreenViewModel.getStepLockInfo(stepId).scale) }
    var offset by remember(stepId) { mutableStateOf(Offset.Zero) }
    // Zero until the first layout, which makes both pan bounds 0 and keeps the image centred.
    var boxSize by remember { mutableStateOf(IntSize.Zero) }
    // Reset for each url, so markers never use the previous image's proportions while the new one
    // loads.
    var imageSize by remember(imageUrl) { mutableStateOf(Size.Unspecified) }

    // zoom is relative to the previous event, so the running scale is multiplied and then clamped;
    // e.g. 4.5 × 1.2 = 5.4 becomes 5.
    val transformState = rememberTransformableState { _, zoom, pan, _ ->
        scale = (scale * zoom).coerceIn(1f, 5f)
        // Scaling about the centre pushes each edge out by (scale − 1) / 2 of the box, which
        // bounds the pan so no empty edge shows; at scale 3 on a 1000px box the offset stays
        // within ±1000px.
        val maxX = boxSize.width * (scale - 1) / 2
        val maxY = boxSize.height * (scale - 1) / 2
        // The bounds are recomputed for the new scale on every event, so zooming out also pulls an
        // earlier offset back inside the smaller range.
        offset = Offset((offset.x + pan.x).coerceIn(-maxX, maxX), (offset.y + pan.y).coerceIn(-maxY, maxY))
        // Called on every gesture event, pans included, not only when the scale changes.
        currentOnScaleChanged(scale)
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .clipToBounds()
            .onSizeChanged { boxSize = it }
            // One finger pans only a zoomed image, so an unzoomed one still swipes the pager.
            .transformable(transformState, canPan = { scale > 1f }, enabled = !isFrozen)
            .graphicsLayer {
                // The layer scales about its centre by default, which matches the symmetric pan
                // bounds above.
                scaleX = scale
                scaleY = scale
                translationX = offset.x
                translationY = offset.y
            }
    ) {
        // Fit letterboxes the image inside the full box; the marker arithmetic below assumes
        // exactly this placement.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
            onSuccess = { imageSize = it.painter.intrinsicSize }
        )
        if (!tooltipState.hideIcons) {
            // The shown image is the fitted, centred one; before it loads the whole box is used.
            val box = Size(boxSize.width.toFloat(), boxSize.height.toFloat())
            // The fit factor is the smaller ratio; e.g. an 800×400 image in a 1000×1000 box gives
            // min(1.25, 2.5) = 1.25, so it shows at 1000×500.
            val fit = if (imageSize.isSpecified && imageSize.width > 0f && imageSize.height > 0f) {
                min(box.width / imageSize.width, box.height / imageSize.height)
            } else null
            // A zero or unspecified intrinsic size falls back to the whole box.
            val shown = if (fit != null) Size(imageSize.width * fit, imageSize.height * fit) else box
            val radius = with(LocalDensity.current) { markerSize.toPx() / 2 }
            tips?.forEachIndexed { index, tip ->
                val x = (box.width - shown.width) / 2 + tip.positionX * shown.width - radius
                val y = (box.height - shown.height) / 2 + tip.positionY * shown.height - radius
                Box(
                    Modifier
                        .offset { IntOffset(x.roundToInt(), y.roundToInt()) }
                        .size(markerSize)
                        .background(Color.White, CircleShape)
                        .border(4.dp, AppTheme.colors.color_system_primary_100, CircleShape)
                        .clickable {
                            // Selects this tip by its position in tips, then marks the tooltip
                            // open.
                            tooltipViewModel.updateTooltipIndex(index)
                            tooltipViewModel.updateIsTooltipOpen(true)
                        }
                        .semantics { contentDescription = "tip $index" }
                )
            }
        }
    }
}
