package com.welleto.presentation.ui.stepsScreen.layout

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.LinearGradient
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.media3.exoplayer.ExoPlayer
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.enums.ResourceType
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.data.network.models.response.ResourceDto
import com.welleto.presentation.common.states.StepsState
import com.welleto.presentation.common.states.TooltipState
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.common.viewmodels.VideoPlayerViewModel
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import com.welleto.presentation.ui.stepsScreen.components.steps.PagerVideoPlayer
import com.welleto.presentation.ui.stepsScreen.components.steps.StepFooterLandscape
import com.welleto.presentation.ui.stepsScreen.components.steps.StepFooterPortrait
import com.welleto.presentation.ui.stepsScreen.components.steps.StepsImage
import com.welleto.presentation.ui.stepsScreen.components.steps.WebViewLink
import com.welleto.presentation.util.isPortrait

// Targets of the synthetic lambda classes of this package (StepLayoutSyntheticLambda0/1/4/5,
// FinishingStepLambda). Those that take (Composer, Int) are plain functions that render through a
// composable lambda, which is a (Composer, Int) -> Unit at run time. position and offset are the
// Compose bookkeeping ints the lambda captured with the call; they take no part here.

@Suppress("UNCHECKED_CAST")
private fun render(composer: Composer, changed: Int, content: @Composable () -> Unit): Any {
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
    return Unit
}

/** The step pages of the lesson, locked while enabled is false. */
@Suppress("UNUSED_PARAMETER")
fun stepPagerContent(
    pagerState: PagerState,
    items: List<*>,
    guideInfoViewModel: GuideInfoViewModel,
    enabled: Boolean,
    stepsScreenViewModel: StepsScreenViewModel,
    tooltipViewModel: TooltipViewModel,
    position: Int,
    offset: Int,
    composer: Composer,
    changed: Int,
): Any = render(composer, changed) {
    val steps = items.filterIsInstance<LessonStepDto>()
    val lessonVersionState by guideInfoViewModel.lessonVersionState.collectAsState()
    val guideUIState by guideInfoViewModel.guideUIState.collectAsState()
    val appConfigurationState by guideInfoViewModel.appConfigurationState.collectAsState()
    val sectionInfo = lessonVersionState.groups?.takeIf { it.isNotEmpty() }?.let {
        stepsScreenViewModel.getStepSectionInfo(steps, it, guideUIState.hasMaterials)
    }
    StepPagerContent(
        pagerState = pagerState,
        steps = steps,
        sectionInfo = sectionInfo,
        guideInfoViewModel = guideInfoViewModel,
        isLocked = !enabled,
        isTextToSpeechEnabled = appConfigurationState.isTextToSpeechEnabled,
        stepsScreenViewModel = stepsScreenViewModel
    )
}

/** The footer controls (previous, overview toggle, next, ask a question) for the orientation. */
@Suppress("UNUSED_PARAMETER")
fun stepPagerControls(
    pagerState: PagerState,
    items: List<*>,
    guideInfoViewModel: GuideInfoViewModel,
    enabled: Boolean,
    stepsScreenViewModel: StepsScreenViewModel,
    tooltipViewModel: TooltipViewModel,
    position: Int,
    offset: Int,
    composer: Composer,
    changed: Int,
): Any = render(composer, changed) {
    val steps = items.filterIsInstance<LessonStepDto>()
    val lesson by guideInfoViewModel.lessonDefinitionState.collectAsState()
    val appConfigurationState by guideInfoViewModel.appConfigurationState.collectAsState()
    val hasPermission = { guideInfoViewModel.hasPermission(EUserPermission.askQuestion) }
    val showAlert = { guideInfoViewModel.showAlert(EUserPermission.askQuestion) }
    if (isPortrait()) {
        StepFooterPortrait(
            pagerState = pagerState,
            steps = steps,
            showAskQuestion = appConfigurationState.askAQuestionAvailable,
            lessonId = lesson.lessonDefinitionId.toString(),
            lessonName = lesson.lessonDefinitionName.toString(),
            hasAAQPermission = hasPermission,
            aaqPermissionAction = showAlert,
            enabled = enabled,
            model = stepsScreenViewModel
        )
    } else {
        StepFooterLandscape(
            modifier = Modifier,
            pagerState = pagerState,
            isEnabled = enabled,
            steps = steps,
            askAQuestionAvailable = appConfigurationState.askAQuestionAvailable,
            lessonDefinitionId = lesson.lessonDefinitionId.toString(),
            lessonDefinitionName = lesson.lessonDefinitionName.toString(),
            hasAAQPermission = hasPermission,
            aaqPermissionAction = showAlert
        )
    }
}

/** Moves the active step one back; the first step stays. */
fun onPreviousStepClick(viewModel: StepsScreenViewModel): Any {
    val step = viewModel.stepsState.value.activeStep
    if (step > 0) viewModel.updateActiveStep(step - 1)
    return Unit
}

/** Moves the active step one on, up to the last step when the lesson's length is known. */
fun onNextStepClick(viewModel: StepsScreenViewModel): Any {
    val step = viewModel.stepsState.value.activeStep
    val stepsLength = viewModel.lessonStatisticsState.value.stepsLength
    if (stepsLength == null || step < stepsLength - 1) viewModel.updateActiveStep(step + 1)
    return Unit
}

/** The lesson is done: statistics stop counting and the overview closes. */
fun onFinishClick(viewModel: StepsScreenViewModel): Any {
    viewModel.stopStatistics()
    viewModel.updateIsPreviewExpanded(false)
    return Unit
}

/**
 * One resource of a step by type: an image (with the step's tips), a web page or, when the
 * seventh value holds the step's player, a video. The states hold the steps state (active step,
 * freeze) and the tooltip state; a video plays only on the active step with no tip open.
 */
fun resourcesContent(
    resource: ResourceDto,
    steps: List<*>,
    stepsScreenViewModel: StepsScreenViewModel,
    step: LessonStepDto,
    stepsState: State<*>,
    tooltipState: State<*>,
    player: State<*>,
    composer: Composer,
    changed: Int,
): Any = render(composer, changed) {
    val state = stepsState.value as? StepsState ?: StepsState()
    val url = resource.url.orEmpty()
    when (resource.type) {
        ResourceType.image -> StepsImage(
            imageUrl = url,
            tips = step.tips,
            stepId = step.stepId,
            isLockButtonVisible = !stepsScreenViewModel.getStepLockInfo(step.stepId).isLocked,
            isFreezeEnabled = state.isFreezeEnabled,
            onScaleChanged = { stepsScreenViewModel.updateImageScale(step.stepId, it) },
            stepsScreenViewModel = stepsScreenViewModel
        )
        ResourceType.webPage -> WebViewLink(url)
        ResourceType.video, ResourceType.automaticVideo -> (player.value as? ExoPlayer)?.let {
            PagerVideoPlayer(
                videoUrl = url,
                exoPlayer = it,
                shouldPlay = steps.indexOf(step) == state.activeStep &&
                    (tooltipState.value as? TooltipState)?.isTooltipOpen != true,
                autoPlay = step.autoPlay == true,
                isMuted = step.muted ?: false,
                isAutomatic = resource.type == ResourceType.automaticVideo
            )
        }
        else -> {}
    }
}

/** Closes the open tip and shows the icons again, as StepLayout's tooltip close does. */
fun onTooltipDismiss(viewModel: TooltipViewModel): Any {
    viewModel.updateIsTooltipOpen(false)
    viewModel.updateHideIcons(false)
    return Unit
}

/** The expanded view's tip close: the same as onTooltipDismiss. */
fun onExpandedStepTooltipDismiss(viewModel: TooltipViewModel): Any = onTooltipDismiss(viewModel)

/** Fills the drawing area with the gradient. */
fun drawGradient(gradient: LinearGradient, scope: DrawScope): Any {
    scope.drawRect(brush = gradient)
    return Unit
}

/** Releases every step player when the effect leaves the composition. */
fun observeLifecycle(videoPlayerViewModel: VideoPlayerViewModel, scope: DisposableEffectScope): DisposableEffectResult =
    scope.onDispose { videoPlayerViewModel.releaseAllPlayers() }
