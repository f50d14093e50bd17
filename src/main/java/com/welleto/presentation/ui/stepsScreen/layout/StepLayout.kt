/*
 * Renders the step screen for one lesson. StepLayout reads state from the steps, tooltip and guide
 * view models and picks the current step. It delegates the main arrangement to
 * BuildConstraintLayout, then composes the support dialog, permission popup, expanded image and
 * tooltip overlay after it so they sit on top. Pager page changes flow back into both view models
 * through an effect keyed on the current page. Tooltip state feeds the other way, enabling or
 * disabling the player and requesting the ask-a-question dialog. Flags in StepsState (showDialog,
 * isImageExpanded, isPreviewExpanded) decide which overlays are composed on each pass.
 */
package com.welleto.presentation.ui.stepsScreen.layout

import android.content.res.Configuration
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.util.UnstableApi
import androidx.navigation.NavHostController
import com.welleto.R
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.presentation.common.components.CustomerSupportView
import com.welleto.presentation.common.components.FullScreenDialog
import com.welleto.presentation.common.components.ImageOverlayButton
import com.welleto.presentation.common.components.PermissionsPopup
import com.welleto.presentation.common.states.AppConfigurationState
import com.welleto.presentation.common.states.DialogType
import com.welleto.presentation.common.states.GuideLessonDefinitionState
import com.welleto.presentation.common.states.StepSectionInfo
import com.welleto.presentation.common.states.StepsState
import com.welleto.presentation.common.states.TooltipState
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.navigation.NavItem
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import com.welleto.presentation.ui.stepsScreen.components.steps.StepFooterLandscape
import com.welleto.presentation.ui.stepsScreen.components.steps.StepFooterPortrait
import com.welleto.presentation.ui.stepsScreen.components.steps.StepPagination
import com.welleto.presentation.ui.stepsScreen.components.tooltips.Tooltip
import com.welleto.presentation.util.isTablet
import com.welleto.presentation.util.shadow

/**
 * isLocked hides the close button, disables the footer and is passed on to the pager content. The
 * steps and tooltip view models default to hiltViewModel() instances, while guideInfoViewModel
 * must be supplied by the caller.
 */
@OptIn(UnstableApi::class)
@Composable
fun StepLayout(
    pagerState: PagerState,
    steps: List<LessonStepDto>,
    guideInfoViewModel: GuideInfoViewModel,
    isLocked: Boolean = false,
    stepsScreenViewModel: StepsScreenViewModel = hiltViewModel(),
    tooltipViewModel: TooltipViewModel = hiltViewModel()
) {
    // Each collectAsState delegate subscribes to its flow, so any emission from these six flows
    // recomposes StepLayout and re-derives every value below.
    val stepsScreenState by stepsScreenViewModel.stepsState.collectAsState()
    val tooltipState by tooltipViewModel.tooltipState.collectAsState()
    val lessonDefinitionState by guideInfoViewModel.lessonDefinitionState.collectAsState()
    val lessonVersionState by guideInfoViewModel.lessonVersionState.collectAsState()
    val appConfigurationState by guideInfoViewModel.appConfigurationState.collectAsState()
    val guideUIState by guideInfoViewModel.guideUIState.collectAsState()

    // Recomputed on rotation; this flag switches every constraint set in BuildConstraintLayout
    // between the portrait and landscape arrangements.
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    val isTablet = isTablet()

    val navController = LocalNavController.current
    val context = LocalContext.current
    // An out-of-range activeStep falls back to the first step, so an activeStep of -1, or 5 with
    // five steps, shows steps[0].
    val currentStep = if (stepsScreenState.activeStep >= 0 && stepsScreenState.activeStep < steps.size) {
        steps[stepsScreenState.activeStep]
    } else {
        // With an empty list the composable returns here, so none of the effects, layout or
        // overlays below are composed.
        steps.firstOrNull() ?: return
    }
    // Compares the view model's step index with the pager's last index. For example, with
    // pageCount 5 this is true only at activeStep 4, which raises the close button's alpha.
    val isFinishingStep = stepsScreenState.activeStep == pagerState.pageCount - 1
    // Stays null unless the lesson version has at least one group. BuildConstraintLayout passes it
    // on to the pager content as is.
    var steppedSectionInfo: StepSectionInfo? = null
    val currentTooltips = currentStep.tips
    val currentImage = currentStep.resources?.firstOrNull()
    // getOrNull yields null when the step has no tips or tooltipIndex is out of range, and the
    // overlay at the bottom is skipped in that case.
    val displayedTooltip = currentTooltips?.getOrNull(tooltipState.tooltipIndex)

    // groups?.isEmpty() == false is true only when groups is non-null and has at least one entry,
    // which is the case the !! below relies on.
    if (steps.isNotEmpty() && lessonVersionState.groups?.isEmpty() == false) {
        steppedSectionInfo = stepsScreenViewModel.getStepSectionInfo(
            steps,
            lessonVersionState.groups!!,
            guideUIState.hasMaterials
        )
    }

    // Restarts whenever the pager's current page changes, including the first composition.
    LaunchedEffect(pagerState.currentPage) {
        try {
            // The guide's nav info is updated before the active step. Any exception is swallowed,
            // so if this call throws, updateActiveStep is skipped for that page.
            guideInfoViewModel.updateLessonNavInfo(pagerState.currentPage)
            stepsScreenViewModel.updateActiveStep(pagerState.currentPage)
        } catch (e: Exception) {
            // Failures while syncing the current page are ignored
        }
    }

    // Also runs on first composition with the current value. The player is disabled while a
    // tooltip is open and re-enabled once it closes.
    LaunchedEffect(tooltipState.isTooltipOpen) {
        stepsScreenViewModel.togglePlayerEnabled(!tooltipState.isTooltipOpen)
    }

    // A contactUs tip asks for the ask-a-question dialog: it opens the same dialog as the footer,
    // with the lesson and step.
    LaunchedEffect(tooltipState.showAaqDialog) {
        // The flag is reset right after opening the dialog so the request is consumed once. The
        // effect only reruns when the key changes, so a later true can trigger it again.
        if (tooltipState.showAaqDialog) {
            stepsScreenViewModel.updateShowDialog(true)
            tooltipViewModel.updateShowAaqDialog(false)
        }
    }

    // Composed before the dialogs and overlays below, so those are drawn above the layout.
    BuildConstraintLayout(
        pagerState = pagerState,
        steps = steps,
        sectionInfo = steppedSectionInfo,
        guideInfoViewModel = guideInfoViewModel,
        stepsScreenViewModel = stepsScreenViewModel,
        isPortrait = isPortrait,
        isTablet = isTablet,
        isFinishingStep = isFinishingStep,
        stepsState = stepsScreenState,
        tooltipState = tooltipState,
        appConfigurationState = appConfigurationState,
        lessonDefinitionState = lessonDefinitionState,
        navController = navController,
        isLocked = isLocked
    )

    // The support dialog receives the lesson ids and current step index. Dismissing it clears
    // showDialog, which removes it on the next recomposition.
    if (stepsScreenState.showDialog) {
        CustomerSupportView(
            onDismiss = { stepsScreenViewModel.updateShowDialog(false) },
            dialogType = DialogType.aaq,
            srcScreen = NavItem.Steps,
            lessonDefinitionId = lessonDefinitionState.lessonDefinitionId,
            lessonVersionId = lessonDefinitionState.lessonVersionId,
            activeStep = stepsScreenState.activeStep
        )
    }

    // Both the flag and a non-null permission are required before the popup is shown. Dismissal
    // goes through the guide view model.
    if(guideUIState.showPermissionsAlert && guideUIState.alertPermission != null) {
            PermissionsPopup(
                onDismiss = { guideInfoViewModel.dismissAlert() },
                isUserRegistered = guideInfoViewModel.isUserRegistered(),
                permission = guideUIState.alertPermission!!
            )
        }

    // The enlarged view uses the current step's first resource. It falls back to an empty url and
    // a null type when the step has no resources.
    if (stepsScreenState.isImageExpanded) {
        FullScreenDialog(
            onDismiss = {
                stepsScreenViewModel.updateIsImageExpanded(false)
            }
        ) {
            // positionTip repeats the displayedTooltip lookup, so both title and tip come from the
            // same tooltipIndex.
            ExpandedStepView(
                resourceUrl = currentImage?.url ?: "",
                type = currentImage?.type,
                onDismiss = {
                    stepsScreenViewModel.updateIsImageExpanded(false)
                },
                step = currentStep,
                tooltipTitle = displayedTooltip?.title,
                positionTips = currentTooltips,
                positionTip = currentTooltips?.getOrNull(tooltipState.tooltipIndex),
                isTextToSpeechEnabled = appConfigurationState.isTextToSpeechEnabled
            )
        }
    }

    // Fills the screen inside the safe drawing insets plus 29dp of vertical padding. The tooltip
    // is top-centred in portrait and centred in landscape.
    if (tooltipState.isTooltipOpen && displayedTooltip != null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(vertical = 29.dp),
            contentAlignment = if (isPortrait) Alignment.TopCenter else Alignment.Center
        ) {
            // Closing clears isTooltipOpen, which brings back the close button and, through the
            // effect above, re-enables the player. It also clears hideIcons.
            Tooltip(
                onClose = {
                    tooltipViewModel.updateIsTooltipOpen(false)
                    tooltipViewModel.updateHideIcons(false)
                },
                tooltip = displayedTooltip,
                title = displayedTooltip.title,
                shouldPauseOnPause = appConfigurationState.isTextToSpeechEnabled
            )
        }
    }
}

/**
 * Holds no state of its own apart from a remembered interaction source. What is shown and where is
 * decided by the parameters on each recomposition.
 */
@Composable
private fun BuildConstraintLayout(
    pagerState: PagerState,
    steps: List<LessonStepDto>,
    sectionInfo: StepSectionInfo?,
    guideInfoViewModel: GuideInfoViewModel,
    stepsScreenViewModel: StepsScreenViewModel,
    isPortrait: Boolean,
    isTablet: Boolean,
    isFinishingStep: Boolean,
    stepsState: StepsState,
    tooltipState: TooltipState,
    appConfigurationState: AppConfigurationState,
    lessonDefinitionState: GuideLessonDefinitionState,
    navController: NavHostController,
    isLocked: Boolean
) {
    // Status bar padding is applied only in portrait; landscape content runs to the top edge.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (isPortrait) {
                    Modifier.statusBarsPadding()
                } else Modifier
            )
    ) {
        // paginationTab and imageModalBG are attached only while the preview is expanded.
        // tabletFooter references paginationTab under the same condition, so it never links to an
        // unattached ref.
        val (content, closeButton, imageModalBG, tabletFooter, paginationTab, footer) = createRefs()
        // These 24dp guidelines place the close button in the top-start corner.
        val topGuideline = createGuidelineFromTop(24.dp)
        val startGuideline = createGuidelineFromStart(24.dp)

        // In portrait the pager content fills the space above the footer. In landscape it fills
        // the space to the footer's start, using fillToConstraints in both axes.
        StepPagerContent(
            modifier = if (isPortrait) {
                Modifier.constrainAs(content) {
                    top.linkTo(parent.top)
                    bottom.linkTo(footer.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
            } else {
                Modifier.constrainAs(content) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(footer.start)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
            },
            pagerState = pagerState,
            steps = steps,
            sectionInfo = sectionInfo,
            guideInfoViewModel = guideInfoViewModel,
            isLocked = isLocked,
            isTextToSpeechEnabled = appConfigurationState.isTextToSpeechEnabled
        )

        // Hidden while a tooltip is open or the screen is locked. Tapping pops the nav back stack.
        // Alpha is 0.6 on the last step and 0.1 on the others.
        if(!tooltipState.isTooltipOpen && !isLocked) {
            ImageOverlayButton(
                modifier = Modifier.constrainAs(closeButton) {
                    top.linkTo(topGuideline)
                    start.linkTo(startGuideline)
                },
                onClick = { navController.popBackStack() },
                icon = ImageVector.vectorResource(id = R.drawable.option_close),
                alpha = if (isFinishingStep) 0.6f else 0.1f
            )
        }

        // A full-layout scrim in the 60% overlay colour. Tapping it collapses the preview.
        // indication = null removes the ripple, and the remembered interaction source keeps the
        // clickable stable across recompositions.
        if (stepsState.isPreviewExpanded) {
            Box(
                modifier = Modifier
                    .constrainAs(imageModalBG) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    }
                    .background(AppTheme.colors.color_image_overlay_primary_60)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { stepsScreenViewModel.updateIsPreviewExpanded(false) }
            )
        }

        // White shadowed panel behind the footer, and behind the pagination tab when the preview
        // is expanded. It is composed after the scrim, so it draws above it, while the pagination
        // and footer composed later draw above the panel.
        Box(
            modifier = Modifier
                .constrainAs(tabletFooter) {
                    if (isPortrait) {
                        // In portrait the panel's top edge jumps from the footer's top to the
                        // pagination tab's top when expanded, so the panel grows to enclose both.
                        top.linkTo(if (stepsState.isPreviewExpanded) paginationTab.top else footer.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    } else {
                        // The landscape counterpart: the panel's start edge moves to the
                        // pagination tab's start, and the rounded corners face the content.
                        start.linkTo(if (stepsState.isPreviewExpanded) paginationTab.start else footer.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .shadow(
                    AppTheme.colors.color_system_primary_20,
                    8.dp,
                    8.dp
                )
                .background(
                    color = Color.White,
                    shape = if (isPortrait) RoundedCornerShape(
                        topStart = 8.dp,
                        topEnd = 8.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                    else RoundedCornerShape(
                        topStart = 8.dp,
                        bottomStart = 8.dp,
                        bottomEnd = 0.dp,
                        topEnd = 0.dp
                    )
                )
        )

        // In portrait the pagination sits just above the footer with 24dp top padding. In
        // landscape it sits to the footer's start with 24dp start padding, inside the enlarged
        // panel.
        if (stepsState.isPreviewExpanded && steps.isNotEmpty()) {
            StepPagination(
                modifier = if (isPortrait) {
                    Modifier
                        .padding(top = 24.dp)
                        .constrainAs(paginationTab) {
                            bottom.linkTo(footer.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                } else {
                    Modifier
                        .padding(start = 24.dp)
                        .constrainAs(paginationTab) {
                            end.linkTo(footer.start)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                },
                steps = steps,
                guideInfoViewModel = guideInfoViewModel,
                pagerState = pagerState
            )
        }

        // The ask-a-question permission check and alert are passed as lambdas, so they are
        // evaluated only when the footer invokes them.
        if (isPortrait) {
            StepFooterPortrait(
                modifier = Modifier
                    .constrainAs(footer) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // Phones stretch the portrait footer across the full width, while tablets
                        // wrap it to its content, centred by the start and end links.
                        width = if (isTablet) Dimension.wrapContent else Dimension.fillToConstraints
                    }
                    .navigationBarsPadding(),
                pagerState = pagerState,
                enabled = !isLocked,
                steps = steps,
                showAskQuestion = appConfigurationState.askAQuestionAvailable,
                lessonId = lessonDefinitionState.lessonDefinitionId.toString(),
                lessonName = lessonDefinitionState.lessonDefinitionName.toString(),
                hasAAQPermission = { guideInfoViewModel.hasPermission(EUserPermission.askQuestion) },
                aaqPermissionAction = { guideInfoViewModel.showAlert(EUserPermission.askQuestion) }
            )
        } else {
            // The landscape footer is pinned to the end edge and spans top to bottom, mirroring
            // the portrait footer's bottom placement.
            StepFooterLandscape(
                modifier = Modifier.constrainAs(footer) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                    // Phones stretch the landscape footer to full height, while tablets wrap it to
                    // its content, centred vertically by the top and bottom links.
                    height = if (isTablet) Dimension.wrapContent else Dimension.fillToConstraints
                },
                pagerState = pagerState,
                isEnabled = !isLocked,
                steps = steps,
                askAQuestionAvailable = appConfigurationState.askAQuestionAvailable,
                lessonDefinitionId = lessonDefinitionState.lessonDefinitionId.toString(),
                lessonDefinitionName = lessonDefinitionState.lessonDefinitionName.toString(),
                hasAAQPermission = { guideInfoViewModel.hasPermission(EUserPermission.askQuestion) },
                aaqPermissionAction = { guideInfoViewModel.showAlert(EUserPermission.askQuestion) }
            )
        }
    }
}
