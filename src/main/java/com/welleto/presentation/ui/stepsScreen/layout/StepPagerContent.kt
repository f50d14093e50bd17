/*
 * Renders the pager of lesson steps and lays out each step with a MotionLayout. Its JSON scene is
 * chosen by device type and orientation and read from a raw resource. A single
 * AnchoredDraggableState, shared by every page, drives the scene: its offset becomes the progress
 * value, and its settled anchor is written back to GuideInfoViewModel as the description-hidden
 * flag. Each page takes its video player from VideoPlayerViewModel, which is initialized on first
 * composition and has all players released when the composable leaves. Voice-over taps and seeks
 * reach StepsScreenViewModel as AudioPlayerEvent actions, and the final page shows FinishingStep
 * instead of step content.
 */
@file:OptIn(ExperimentalMotionApi::class)

package com.welleto.presentation.ui.stepsScreen.layout

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.MotionScene
import androidx.constraintlayout.compose.MotionLayout
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welleto.R
import com.welleto.data.network.models.enums.AnchoredDraggableStepImage
import com.welleto.data.network.models.enums.EMaterialType
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.presentation.common.states.AudioPlayerEvent
import com.welleto.presentation.common.states.AudioPlayerState
import com.welleto.presentation.common.states.StepSectionInfo
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.common.viewmodels.VideoPlayerViewModel
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import com.welleto.presentation.ui.stepsScreen.components.steps.ComposableLifecycle
import com.welleto.presentation.ui.stepsScreen.components.steps.MaterialsContent
import com.welleto.presentation.ui.stepsScreen.components.steps.SectionStepLabel
import com.welleto.presentation.ui.stepsScreen.components.steps.StepHeader
import com.welleto.presentation.ui.stepsScreen.components.steps.VoiceOverSlider
import com.welleto.presentation.util.calculateStepContentContainerSize
import com.welleto.presentation.util.isPortrait
import com.welleto.presentation.util.isTablet
import com.welleto.presentation.util.linkify
import kotlinx.coroutines.launch

/**
 * Hosts the swipeable steps. isLocked turns off swiping, dragging, tapping and description
 * scrolling, and hides the landscape section label. StepsScreenViewModel defaults to viewModel()
 * and VideoPlayerViewModel to hiltViewModel(), both scoped to the current ViewModelStoreOwner.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StepPagerContent(
    pagerState: PagerState,
    steps: List<LessonStepDto>,
    sectionInfo: StepSectionInfo?,
    guideInfoViewModel: GuideInfoViewModel,
    modifier: Modifier = Modifier,
    isLocked: Boolean = false,
    isTextToSpeechEnabled: Boolean = false,
    stepsScreenViewModel: StepsScreenViewModel = viewModel(),
    videoPlayerViewModel: VideoPlayerViewModel = hiltViewModel(),
) {
    // The guide flows are collected with lifecycle awareness, so collection stops while the
    // lifecycle is below STARTED; the steps and player flows use plain collectAsState and keep
    // collecting while composed.
    val guideUIState by guideInfoViewModel.guideUIState.collectAsStateWithLifecycle()
    val lessonDefinitionState by guideInfoViewModel.lessonDefinitionState.collectAsStateWithLifecycle()
    val stepsState by stepsScreenViewModel.stepsState.collectAsState()
    val playerState by stepsScreenViewModel.playerState.collectAsState()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current

    val isPortrait = isPortrait()
    // Display pixel dimensions come from the resources' display metrics and, with density, feed
    // calculateStepContentContainerSize, which sets the header's fixed width and height.
    val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
    val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()

    // Load the appropriate motion scene based on device type and orientation
    val motionSceneRes = if (isTablet()) {
        // Tablets use the expanded scenes, and each branch then splits on orientation, giving four
        // possible scenes.
        if (isPortrait) R.raw.motion_scene_portrait_expanded
        else R.raw.motion_scene_landscape_expanded
    } else {
        if (isPortrait) R.raw.motion_scene
        else R.raw.motion_scene_landscape
    }

    // The raw scene is read in full and decoded as UTF-8; use closes the stream even if reading
    // throws. This read runs on each recomposition of StepPagerContent.
    val inputStream = context.resources.openRawResource(motionSceneRes)
    val jsonScene = inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)

    // Calculate responsive container size
    val containerSize = calculateStepContentContainerSize(
        screenWidth,
        screenHeight,
        density
    )

    // Drag anchors configuration
    val endDragPx = with(LocalDensity.current) { 250.dp.toPx() }

    // Two anchors: DRAGGED_DOWN at offset 0 and DRAGGED_UP at 250dp in pixels, e.g. 687.5px at
    // density 2.75.
    val anchors = DraggableAnchors {
        AnchoredDraggableStepImage.DRAGGED_DOWN at 0f
        AnchoredDraggableStepImage.DRAGGED_UP at endDragPx
    }

    // remember has no keys, so the state is built once and the initial anchor is read from
    // guideUIState only on first composition: a hidden description starts DRAGGED_DOWN, a shown
    // one DRAGGED_UP. The anchors passed here also stay those of the first composition.
    val anchoredDraggableState = remember {
        AnchoredDraggableState(
            initialValue = if (guideUIState.descriptionHidden) {
                AnchoredDraggableStepImage.DRAGGED_DOWN
            } else {
                AnchoredDraggableStepImage.DRAGGED_UP
            },
            anchors = anchors
        )
    }

    // The offset is NaN until the state has anchors and a position; treating NaN as 0 gives full
    // progress instead of passing NaN to MotionLayout.
    val offset = if (anchoredDraggableState.offset.isNaN()) 0f
    else anchoredDraggableState.offset
    // Progress runs opposite to offset: DRAGGED_DOWN (0px) gives 1, DRAGGED_UP (endDragPx) gives
    // 0, and halfway, 125dp in pixels, gives 0.5. coerceIn keeps any overshoot within 0..1.
    val progress = (1f - (offset / endDragPx)).coerceIn(0f, 1f)

    // Keyed on Unit, so the players are initialized with the step list of the first composition
    // only; later changes to steps do not re-run this.
    LaunchedEffect(Unit) {
        videoPlayerViewModel.initializePlayer(steps)
    }

    // Pause the voice-over when the screen goes to the background
    ComposableLifecycle { _, event ->
        if (isTextToSpeechEnabled && event == Lifecycle.Event.ON_PAUSE) {
            // Only a pause is sent here. Nothing resumes playback on return; the slider's tap
            // handler sends Play from the PAUSED state.
            stepsScreenViewModel.onAction(AudioPlayerEvent.Pause)
        }
    }

    // Re-runs whenever the settled anchor changes, and once at start. DRAGGED_UP maps to true and
    // is negated, so the description is marked hidden only in DRAGGED_DOWN. This mirrors how the
    // initial anchor is chosen from descriptionHidden.
    LaunchedEffect(anchoredDraggableState.currentValue) {
        val value = when (anchoredDraggableState.currentValue) {
            AnchoredDraggableStepImage.DRAGGED_DOWN -> false
            AnchoredDraggableStepImage.DRAGGED_UP -> true
        }
        guideInfoViewModel.updateDescriptionHiddenState(!value, context)
    }

    // Runs only when StepPagerContent leaves composition, releasing the players created through
    // createAndGet for the pages.
    DisposableEffect(Unit) {
        onDispose { videoPlayerViewModel.releaseAllPlayers() }
    }

    // Locking only disables user swipes; pagerState can still be moved from code.
    HorizontalPager(
        state = pagerState,
        modifier = modifier,
        userScrollEnabled = !isLocked
    ) { pageIndex ->
        val lessonStepDto = steps[pageIndex]
        // The page at pageCount − 1 is treated as the finishing page, whatever step sits at that
        // index.
        val isLastPage = pageIndex == pagerState.pageCount - 1
        val hasMaterials = lessonStepDto.extraData?.extraDataMaterials != null
        // Called before the last-page check, so a player is requested for every page's stepId, the
        // finishing page included.
        val videoPlayer = videoPlayerViewModel.createAndGet(lessonStepDto.stepId)

        // Joins the non-empty texts with newlines. Null or empty texts are dropped, and a null
        // list gives an empty string; e.g. Cut, an empty text and Glue become Cut and Glue on two
        // lines.
        val stepText = lessonStepDto.texts
            ?.filter { !it.text.isNullOrEmpty() }
            ?.map { it.text }
            ?.joinToString("\n") ?: ""

        // Splits the materials payload by type into materials and tools. Either list is null when
        // extraData or its materials are absent, and items of any other type land in neither.
        val materialList = lessonStepDto.extraData?.extraDataMaterials
            ?.materials?.filter { it.type == EMaterialType.material }
        val toolList = lessonStepDto.extraData?.extraDataMaterials
            ?.materials?.filter { it.type == EMaterialType.tool }

        // Returning from the page lambda skips the MotionLayout, so the finishing page has no
        // header, handle or voice-over.
        if (isLastPage) {
            FinishingStep(guideInfoViewModel)
            return@HorizontalPager
        }

        // Falls back to the lesson_section string plus the section number when the name is null or
        // empty; e.g. an unnamed section 2 gives that string followed by 2.
        val sectionName = if (sectionInfo?.sectionName.isNullOrEmpty()) {
            "${stringResource(R.string.lesson_section)} ${sectionInfo?.sectionNr}"
        } else sectionInfo?.sectionName

        // Each page parses its own MotionScene from the shared JSON string.
        val scene = MotionScene(content = jsonScene)

        // Every page receives the same progress, so dragging on one page moves the layout of all
        // composed pages together. Children are matched to the scene by their layoutId strings, so
        // renaming an id needs the same change in the scene JSON.
        MotionLayout(
            motionScene = scene,
            progress = progress,
            modifier = Modifier.fillMaxSize()
        ) {
            // Step header
            StepHeader(
                lessonStepDto,
                lessonDefinitionState.lessonDefinitionId.toString(),
                lessonDefinitionState.lessonDefinitionName.toString(),
                pagerState.isScrollInProgress,
                videoPlayer,
                pageIndex == stepsState.activeStep,
                Modifier
                    .layoutId("step_image")
                    .shadow(10.dp)
                    .background(
                        Color.Black,
                        if (isPortrait) RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp)
                        else RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp)
                    )
                    .height(containerSize.height)
                    .width(containerSize.width)
                    .clip(
                        if (isPortrait) RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp)
                        else RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp)
                    )
                    .anchoredDraggable(
                        state = anchoredDraggableState,
                        orientation = Orientation.Vertical,
                        enabled = isPortrait && !isLocked
                    )
            )

            // Section step label (landscape)
            if (!isPortrait && sectionInfo != null && !isLocked) {
                // Landscape only, and hidden while locked or when there is no section info.
                SectionStepLabel(
                    Modifier.layoutId("step_label"),
                    hasMaterials,
                    sectionInfo.sectionName,
                    sectionInfo.sectionCurrStep,
                    sectionInfo.sectionNr
                )
            }

            // Drag area for the image (landscape only)
            if (!isPortrait) {
                // Landscape adds a separate drag_container that drags horizontally and toggles on
                // tap. Its remembered interaction source with a null indication shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Box(
                    Modifier
                        .layoutId("drag_container")
                        .anchoredDraggable(
                            state = anchoredDraggableState,
                            orientation = Orientation.Horizontal,
                            enabled = !isLocked
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            enabled = !isLocked
                        ) {
                            // A tap animates to the opposite anchor. That updates progress and,
                            // once settled, the description-hidden flag through the currentValue
                            // effect.
                            coroutineScope.launch {
                                when (anchoredDraggableState.currentValue) {
                                    AnchoredDraggableStepImage.DRAGGED_UP ->
                                        anchoredDraggableState.animateTo(AnchoredDraggableStepImage.DRAGGED_DOWN)
                                    AnchoredDraggableStepImage.DRAGGED_DOWN ->
                                        anchoredDraggableState.animateTo(AnchoredDraggableStepImage.DRAGGED_UP)
                                }
                            }
                        }
                )
            }

            // Image handle — tap to toggle, vertical drag for portrait, horizontal for landscape
            val interactionSource = remember { MutableInteractionSource() }
            // The handle fills its constraint box and drags vertically in portrait and
            // horizontally in landscape. Unlike the header, it stays draggable in landscape,
            // subject only to isLocked.
            Box(
                Modifier
                    .layoutId("image_handle")
                    .fillMaxSize()
                    .anchoredDraggable(
                        state = anchoredDraggableState,
                        orientation = if (isPortrait) Orientation.Vertical else Orientation.Horizontal,
                        enabled = !isLocked
                    )
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = !isLocked
                    ) {
                        // Same toggle as the landscape drag container.
                        coroutineScope.launch {
                            when (anchoredDraggableState.currentValue) {
                                AnchoredDraggableStepImage.DRAGGED_UP ->
                                    anchoredDraggableState.animateTo(AnchoredDraggableStepImage.DRAGGED_DOWN)
                                AnchoredDraggableStepImage.DRAGGED_DOWN ->
                                    anchoredDraggableState.animateTo(AnchoredDraggableStepImage.DRAGGED_UP)
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The bar is 32×4dp in portrait and 4×32dp in landscape, so it lies across the
                // drag direction.
                HorizontalDivider(
                    modifier = Modifier
                        .size(
                            width = if (isPortrait) 32.dp else 4.dp,
                            height = if (isPortrait) 4.dp else 32.dp
                        )
                        .background(
                            color = AppTheme.colors.color_system_primary_100,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = AppTheme.colors.color_system_primary_100,
                            shape = RoundedCornerShape(8.dp)
                        )
                )
            }

            // Section name (portrait mode)
            if (isPortrait) {
                // Portrait shows either the materials title or the section name, a colon, the
                // lesson_step string and the current and total step counts, e.g. 3/10.
                Box(
                    Modifier.layoutId("section_name"),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = if (hasMaterials) {
                            stringResource(R.string.lesson_materials_title)
                        } else {
                            "$sectionName : ${stringResource(R.string.lesson_step)} ${sectionInfo?.sectionCurrStep}/${sectionInfo?.sectionTotalSteps}"
                        },
                        color = AppTheme.colors.color_primary_100,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = AppTheme.typography.accentSmall
                    )
                }
            }

            // Divider / Voice-over slider
            val showVoiceOverSlider = isTextToSpeechEnabled && (stepText.isNotEmpty() ||
                !materialList.isNullOrEmpty() || !toolList.isNullOrEmpty())

            // The slider appears only when text-to-speech is enabled and there is something to
            // read: step text, materials or tools. It takes the divider's layoutId, so in
            // landscape without the slider no divider is composed at all.
            if (showVoiceOverSlider) {
                VoiceOverSlider(
                    {
                        // Taps step through playerAction: PLAYING pauses, PAUSED resumes, and
                        // STOPPED starts a new utterance for this page.
                        when (playerState.playerAction) {
                            AudioPlayerState.PLAYING -> stepsScreenViewModel.onAction(AudioPlayerEvent.Pause)
                            AudioPlayerState.PAUSED -> stepsScreenViewModel.onAction(AudioPlayerEvent.Play)
                            AudioPlayerState.STOPPED -> {
                                val lessonVersionId = lessonDefinitionState.lessonVersionId
                                // Material pages speak the comma-joined material texts, then a
                                // comma, then the tool texts, with null texts dropped; materials
                                // Glue and Paper with the tool Scissors give Glue,Paper,Scissors.
                                val textToSpeak = if (hasMaterials) {
                                    val materialText = materialList?.mapNotNull { it.text }?.joinToString(",")
                                    val toolText = toolList?.mapNotNull { it.text }?.joinToString(",")
                                    "$materialText,$toolText"
                                } else {
                                    stepText
                                }
                                stepsScreenViewModel.onAction(
                                    AudioPlayerEvent.Start(
                                        stepDto = lessonStepDto,
                                        lessonVersionId = lessonVersionId,
                                        textToSpeak = textToSpeak
                                    )
                                )
                            }
                            // Taps during LOADING send nothing.
                            AudioPlayerState.LOADING -> {}
                        }
                    },
                    { stepsScreenViewModel.onAction(AudioPlayerEvent.Seek(it)) },
                    playerState.playerAction,
                    playerState.currentPosition,
                    playerState.totalDuration,
                    Modifier.layoutId("divider")
                )
            } else if (isPortrait) {
                // Portrait without the slider falls back to a 1dp divider in the same slot.
                HorizontalDivider(
                    Modifier.layoutId("divider"),
                    1.dp,
                    AppTheme.colors.color_system_primary_100
                )
            }

            // Scrollable description
            Column(
                Modifier
                    .layoutId("step_description")
                    .verticalScroll(rememberScrollState(), enabled = !isLocked),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Material pages list materials and tools; other pages show the joined step text
                // passed through linkify. Scrolling is disabled while locked.
                if (hasMaterials) {
                    MaterialsContent(materialList, toolList)
                } else {
                    Text(
                        text = stepText.linkify(context),
                        style = AppTheme.typography.regular,
                        color = AppTheme.colors.color_text_main_100
                    )
                }
            }
        }
    }
}
