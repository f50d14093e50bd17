/*
 * Shows a single lesson step's resource full screen on a black background. It renders an image, a
 * web page or a video depending on `type`, then draws a dismiss button and an optional tooltip on
 * top. Step, tooltip and video state come from three view models. The image lock state is read per
 * step id and decides whether the dismiss button is shown. The ExoPlayer is created once in an
 * effect and kept in local state, and the video branches draw nothing until it exists.
 */
package com.welleto.presentation.ui.stepsScreen.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import com.welleto.R
import com.welleto.data.network.models.enums.ResourceType
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.data.network.models.response.PositionTipDto
import com.welleto.presentation.common.components.ImageOverlayButton
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.common.viewmodels.VideoPlayerViewModel
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import com.welleto.presentation.ui.stepsScreen.components.steps.LockButton
import com.welleto.presentation.ui.stepsScreen.components.steps.PagerVideoPlayer
import com.welleto.presentation.ui.stepsScreen.components.steps.StepsImage
import com.welleto.presentation.ui.stepsScreen.components.steps.WebViewLink
import com.welleto.presentation.ui.stepsScreen.components.tooltips.Tooltip

/**
 * `resourceUrl` is what actually gets rendered. The step's first resource URL is used only to
 * decide whether the lock button may appear.
 */
@Composable
@UnstableApi
fun ExpandedStepView(
    resourceUrl: String,
    type: ResourceType?,
    onDismiss: () -> Unit,
    step: LessonStepDto? = null,
    tooltipTitle: String? = null,
    positionTips: List<PositionTipDto>? = null,
    positionTip: PositionTipDto? = null,
    isTextToSpeechEnabled: Boolean,
    stepsViewModel: StepsScreenViewModel = hiltViewModel(),
    tooltipViewModel: TooltipViewModel = hiltViewModel(),
    videoPlayerViewModel: VideoPlayerViewModel = hiltViewModel(),
) {
    // `collectAsState` recomposes this view whenever either flow emits. That keeps
    // `showLockButton` and the tooltip overlay in step with the freeze flag and the tooltip's open
    // state.
    val stepsState by stepsViewModel.stepsState.collectAsState()
    val tooltipState by tooltipViewModel.tooltipState.collectAsState()
    // A null step, or a null or empty resources list, yields a null URL.
    val currentUrl = step?.resources?.firstOrNull()?.url
    // This is re-read on every recomposition. `isLocked` hides the dismiss button and sets the
    // image's lock flag, and `scale` drives the lock button animation.
    val stepLockInfo = stepsViewModel.getStepLockInfo(step?.stepId)

    // Check if ExtraData has materials or questions
    val hasMaterials = step?.extraData?.extraDataMaterials != null
    // Both checks test only whether the object is present. A non-null object with no content still
    // hides the lock button.
    val hasQuestions = step?.extraData?.extraDataQuestion != null

    // Determine if we should show the lock button
    // Show lock button in fullscreen only if:
    // 1. Freeze is enabled
    // 2. Image type (only images can be locked)
    // 3. There's an image URL
    // 4. No tooltip is shown
    // 5. No materials or questions
    val showLockButton = stepsState.isFreezeEnabled &&
            type == ResourceType.image &&
            currentUrl != null &&
            currentUrl.isNotEmpty() &&
            !tooltipState.isTooltipOpen &&
            !hasMaterials &&
            !hasQuestions

    // Local state for ExoPlayer
    val exoPlayerState = remember { mutableStateOf<ExoPlayer?>(null) }

    // Effect to create the ExoPlayer
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once for each time the view enters composition. A later
        // recomposition with a different step does not replace the player. Until this assignment
        // lands, `exoPlayerState` stays null.
        exoPlayerState.value = videoPlayerViewModel.createAndGet(step!!.stepId)
    }
    // Children are drawn in order, so the resource is painted first, then the dismiss button, then
    // the tooltip on top.
    Box(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // A null type, or any other value, falls into `else`. In that case only the dismiss button
        // and tooltip appear over the black background.
        when (type) {
            ResourceType.image -> {
                // `isLockButtonVisible` receives the inverse of `isLocked`. `onScaleChanged`
                // reports each zoom change against this step's id.
                StepsImage(
                    resourceUrl,
                    tips = positionTips,
                    stepId = step!!.stepId,
                    isLockButtonVisible = !stepLockInfo.isLocked,
                    isFreezeEnabled = stepsState.isFreezeEnabled,
                    onScaleChanged = { scale ->
                        stepsViewModel.updateImageScale(step.stepId, scale)
                    })
                // Show lock button if conditions are met
                if (showLockButton) {
                    // Example: freeze is enabled, the type is image, the URL is non-empty, the
                    // tooltip is closed and there are no extras, so the button shows. Opening the
                    // tooltip removes the button on the next recomposition.
                    LockButton(
                        modifier = Modifier
                            .safeDrawingPadding()
                            .align(Alignment.BottomEnd),
                        isLocked = stepLockInfo.isLocked,
                        animationProgress = stepLockInfo.scale,
                        onClick = {
                            stepsViewModel.toggleImageLock(step.stepId)
                        }
                    )
                }
            }

            ResourceType.webPage -> {
                Box(
                    modifier = Modifier.safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The inner Box applies `safeDrawingPadding` and top-start alignment. This
                    // keeps the page clear of the system bars inside the centered outer box.
                    WebViewLink(resourceUrl)
                }
            }

            ResourceType.video -> {
                // `also` composes the player only once the effect has stored a non-null ExoPlayer.
                // Before that, this branch draws nothing.
                exoPlayerState.value?.also { exoPlayer ->
                    PagerVideoPlayer(
                        videoUrl = resourceUrl,
                        exoPlayer = exoPlayer,
                        shouldPlay = true,
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .background(Color.Black)
                            .safeDrawingPadding(),
                        useController = true,
                        isMuted = step?.muted ?: false,
                        isAutomatic = false,
                        isExpandedScreen = true
                    )
                }
            }

            // This matches the video branch except that `isAutomatic` is true. In both branches
            // `isMuted` falls back to false when the step is null.
            ResourceType.automaticVideo -> {
                exoPlayerState.value?.also { exoPlayer ->
                    PagerVideoPlayer(
                        videoUrl = resourceUrl,
                        exoPlayer = exoPlayer,
                        shouldPlay = true,
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .background(Color.Black)
                            .safeDrawingPadding(),
                        useController = true,
                        isMuted = step?.muted ?: false,
                        isAutomatic = true,
                        isExpandedScreen = true
                    )
                }
            }

            else -> {}
        }
        // While the image is locked, this view offers no dismiss control. Unlocking goes through
        // `toggleImageLock`, reached from the lock button.
        if (!stepLockInfo.isLocked) {
            // The button is drawn at 0.6 alpha over web pages and at 0.1 alpha over other content.
            ImageOverlayButton(
                onClick = onDismiss,
                icon = ImageVector.vectorResource(R.drawable.option_contract),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .safeDrawingPadding()
                    .padding(24.dp),
                alpha = if (type == ResourceType.webPage) .6f else 0.1f,
            )
        }

        // Show tooltip on fullscreen if open
        if (tooltipState.isTooltipOpen && positionTip != null) {
            // The tooltip needs both the open flag and a non-null `positionTip`. If either is
            // missing, nothing is drawn here.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .safeDrawingPadding()
                    .padding(vertical = 29.dp),
                contentAlignment = Alignment.Center
            ) {
                // Closing resets both the open flag and the hide-icons flag, so the tooltip and
                // the icons return together. `shouldPauseOnPause` follows the text-to-speech
                // setting passed in.
                Tooltip(
                    title = tooltipTitle,
                    onClose = {
                        tooltipViewModel.updateIsTooltipOpen(false)
                        tooltipViewModel.updateHideIcons(false)
                    },
                    tooltip = positionTip,
                    shouldPauseOnPause = isTextToSpeechEnabled
                )
            }
        }

    }

}
