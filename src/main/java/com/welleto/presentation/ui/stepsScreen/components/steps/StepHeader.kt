/*
 * Renders the media header of one lesson step: the first attached resource is shown as an image,
 * web page or video player, and a black box stands in when there is no resource or its type is
 * unhandled. Two overlay buttons sit on top, one that opens an expanded view and one that toggles
 * a per-step image lock. Step and tooltip state come from two view models as observed flows, so
 * each change recomposes the header. Lock details are read from the steps view model by step id,
 * and clicks write back through the same view model.
 */
package com.welleto.presentation.ui.stepsScreen.components.steps

import android.os.Bundle
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.exoplayer.ExoPlayer
import com.welleto.R
import com.welleto.data.network.models.enums.AnalyticsConstants
import com.welleto.data.network.models.enums.AnalyticsParams
import com.welleto.data.network.models.enums.ResourceType
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.presentation.common.components.ImageOverlayButton
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import com.welleto.presentation.util.logEvent

/**
 * Both view models come from default factories, so this header shares state with the rest of the
 * screen only when it resolves to the same view-model owner as the screen.
 */
@Composable
fun StepHeader(
    currentStep: LessonStepDto,
    lessonDefinitionId: String,
    lessonName: String,
    hideImage: Boolean,
    exoPlayer: ExoPlayer,
    isVisible: Boolean,
    modifier: Modifier = Modifier,
    stepsScreenViewModel: StepsScreenViewModel = viewModel(),
    tooltipViewModel: TooltipViewModel = hiltViewModel()
) {
    val stepsStates = stepsScreenViewModel.stepsState.collectAsState()
    val tooltipState = tooltipViewModel.tooltipState.collectAsState()
    val context = LocalContext.current

    // Only the first resource is used. A null or empty resource list leaves the type null, which
    // falls through to the black placeholder box.
    val mediaResource = currentStep.resources?.firstOrNull()
    val mediaType = mediaResource?.type
    // A missing url becomes an empty string, so the checks below can test emptiness rather than
    // null.
    val mediaUrl = mediaResource?.url.orEmpty()
    
    // Lock state of the current step
    val lockInfo = stepsScreenViewModel.getStepLockInfo(currentStep.stepId)

    // Expand button visibility
    val supportedMediaTypes = setOf(
        ResourceType.image,
        ResourceType.video,
        ResourceType.automaticVideo,
        ResourceType.webPage
    )
    val hasSupportedMedia = mediaType in supportedMediaTypes
    val hasMediaUrl = mediaUrl.isNotEmpty()
    val isTooltipOpen = tooltipState.value.isTooltipOpen
    val isStepLocked = lockInfo.isLocked
    
    // For example, a locked video step with a url still hides the expand button, because the lock
    // check applies to every media type.
    val showExpandButton = hasSupportedMedia && hasMediaUrl && !isTooltipOpen && !isStepLocked
    
    // Show lock button when freeze feature is enabled, tooltip is closed, and it's an image with a url and without materials/questions
    val hasMaterials = currentStep.extraData?.extraDataMaterials != null
    val hasQuestion = currentStep.extraData?.extraDataQuestion != null
    // Unlike the expand button, this ignores the lock state, so a locked image still shows the
    // button that unlocks it.
    val showLockButton = stepsStates.value.isFreezeEnabled && 
                        mediaType == ResourceType.image && 
                        hasMediaUrl && 
                        !isTooltipOpen && 
                        !hasMaterials && 
                        !hasQuestion

    // The fade runs between fully hidden and fully shown when hideImage flips, and it is applied
    // only to the expand button.
    val alpha by animateFloatAsState(if (hideImage) 0f else 1f)

    // While expanded, the inline media is left out, but the overlay buttons still follow their own
    // flags.
    val isImageExpanded = stepsStates.value.isImageExpanded

    // Single Box container for all cases
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Main content - only show if image/content is not expanded
        if (!isImageExpanded) {
            when (mediaType) {
                ResourceType.image -> {
                    // The image's own lock control is shown only while the step is unlocked. Scale
                    // changes are stored per step id in the view model.
                    StepsImage(
                        imageUrl = mediaUrl,
                        tips = currentStep.tips,
                        stepId = currentStep.stepId,
                        modifier = Modifier.align(Alignment.Center),
                        isLockButtonVisible = !lockInfo.isLocked,
                        isFreezeEnabled = stepsStates.value.isFreezeEnabled,
                        onScaleChanged = { scale ->
                            stepsScreenViewModel.updateImageScale(currentStep.stepId, scale)
                        }
                    )
                }

                ResourceType.webPage -> {
                    WebViewLink(
                        url = mediaUrl,
                    )
                }

                // Autoplay is on only when the step's autoPlay is exactly true, and a null muted
                // counts as unmuted.
                ResourceType.video -> {
                    PagerVideoPlayer(
                        mediaUrl,
                        exoPlayer,
                        isVisible,
                        Modifier
                            .fillMaxWidth()
                            .background(Color.Black, shape = RectangleShape),
                        currentStep.autoPlay == true,
                        currentStep.muted ?: false,
                        false,
                        true
                    )
                }

                // This matches the plain video branch except that autoplay is always on and the
                // next-to-last argument is true instead of false.
                ResourceType.automaticVideo -> {
                    PagerVideoPlayer(
                        mediaUrl,
                        exoPlayer,
                        isVisible,
                        Modifier
                            .fillMaxWidth()
                            .background(Color.Black, shape = RectangleShape),
                        true,
                        currentStep.muted ?: false,
                        true,
                        true
                    )
                }

                else -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black, shape = RectangleShape)
                    )
                }
            }
        }
        
        // Expand button - for supported media types
        if (showExpandButton) {
            // The icon opacity is 0.6 over web pages and 0.1 over other media.
            ImageOverlayButton(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 24.dp, top = 24.dp)
                    .alpha(alpha),
                onClick = {
                    logEvent(context, AnalyticsConstants.expand_step_image.value, Bundle().apply {
                        putString(AnalyticsParams.lesson_definition_id.value, lessonDefinitionId)
                        putString(AnalyticsParams.lesson_name.value, lessonName)
                        // The step id is sent as text because the bundle entry is a string. The
                        // event is logged before the expanded flag is set.
                        putString(AnalyticsParams.step.value, currentStep.stepId.toString())
                    })
                    stepsScreenViewModel.updateIsImageExpanded(true)
                },
                icon = ImageVector.vectorResource(id = R.drawable.option_expand),
                alpha = if (mediaType == ResourceType.webPage) 0.6f else 0.1f,
            )
        }
        
        // Lock button - only for image types when freeze feature is enabled
        if (showLockButton) {
            // The lock state and animation progress both come from the lock info read at the top,
            // and each click flips the lock for this step id.
            LockButton(
                isLocked = lockInfo.isLocked,
                animationProgress = lockInfo.scale,
                onClick = {
                    stepsScreenViewModel.toggleImageLock(currentStep.stepId)
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
            )
        }
    }
}
