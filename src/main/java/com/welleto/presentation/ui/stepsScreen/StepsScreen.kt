/*
 * Lesson-steps screen built on three Hilt view models: GuideInfoViewModel supplies the steps,
 * lesson definition and version, StepsScreenViewModel tracks the active step and statistics, and
 * TooltipViewModel is reset whenever the active step changes. On entry it logs the lesson opening,
 * scrolls the pager to the starting step and starts statistics. Pause and resume stop and restart
 * statistics, and disposal posts the final statistics. Statistics calls depend on
 * hasSendLessonStatisticsPermission. It shows system bars in portrait and hides them in landscape,
 * then renders either a web page or StepLayout, pinning the orientation while the current step is
 * locked.
 */
package com.welleto.presentation.ui.stepsScreen

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.welleto.data.network.models.enums.AnalyticsConstants
import com.welleto.data.network.models.enums.AnalyticsParams
import com.welleto.presentation.common.states.GuideUIState
import com.welleto.presentation.common.states.LessonStatisticsState
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.ui.stepsScreen.layout.StepLayout
import com.welleto.presentation.ui.stepsScreen.layout.WebPageStep
import com.welleto.presentation.util.getCurrentOrientation
import com.welleto.presentation.util.isPortrait
import com.welleto.presentation.util.logEvent

@Composable
fun StepsScreen(
    stepsScreenViewModel: StepsScreenViewModel = hiltViewModel(),
    tooltipViewModel: TooltipViewModel = hiltViewModel(),
    guideInfoViewModel: GuideInfoViewModel = hiltViewModel(),
) {
    val lessonDefinitionState =
        guideInfoViewModel.lessonDefinitionState.collectAsState()
    val currentLessonVersionState =
        guideInfoViewModel.lessonVersionState.collectAsState()
    val guideUIState = guideInfoViewModel.guideUIState.collectAsState()
    val stepsScreenUIState = stepsScreenViewModel.stepsState.collectAsState()
    val lessonStatisticsState = stepsScreenViewModel.lessonStatisticsState.collectAsState()
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    val navController = LocalNavController.current
    val isPortrait = isPortrait()

    val view = LocalView.current

    // The screen must be hosted directly in an Activity, because both this cast and the window
    // lookup below fail on any other Context.
    val activity = context as Activity
    val window = (view.context as Activity).window
    val insetsController = WindowInsetsControllerCompat(window, view)



    // The page count is a lambda that reads the State on each call, so the pager follows changes
    // to the step list; a null list gives 0 pages.
    val pagerState = rememberPagerState(pageCount = { guideUIState.pagerStepsCount })

    // Keyed on Unit, so this runs once each time the screen enters composition; the opening event
    // is logged before the pager scrolls to the starting step.
    LaunchedEffect(Unit) {
        val bundle = Bundle()
        val startingStep = guideInfoViewModel.startingStep
        bundle.putString(
            AnalyticsParams.lesson_definition_id.value,
            lessonDefinitionState.value.lessonDefinitionId
        )

        bundle.putString(
            AnalyticsParams.lesson_name.value,
            lessonDefinitionState.value.lessonDefinitionName
        )

        logEvent(context, AnalyticsConstants.lesson_opened.value, bundle)
        pagerState.scrollToPage(startingStep)

        if (startingStep == 0) {
            // Only a lesson that starts at the first step takes its expanded-image setting from
            // the lesson version; other starting steps keep the view model's current value.
            stepsScreenViewModel.updateIsImageExpanded(currentLessonVersionState.value.openFirstStepInExpandedMode)
        }

        if (lessonStatisticsState.value.hasSendLessonStatisticsPermission) {
            // stepsLength is null if pagerSteps has not been set yet.
            stepsScreenViewModel.startStatistics(
                lessonDefinitionId = lessonDefinitionState.value.lessonDefinitionId.toString(),
                stepsLength = guideUIState.value.pagerSteps?.size
            )
        }
    }

    // Reruns on every activeStep change but reads pagerState.currentPage at that moment. For
    // example, with 5 pages and currentPage 4 it logs lesson_completed; any other page logs
    // lesson_last_step with that page index.
    LaunchedEffect(stepsScreenUIState.value.activeStep) {
        val bundle = Bundle()
        bundle.putString(
            AnalyticsParams.lesson_definition_id.value,
            lessonDefinitionState.value.lessonDefinitionId
        )

        bundle.putString(
            AnalyticsParams.lesson_name.value,
            lessonDefinitionState.value.lessonDefinitionName
        )

        bundle.putString(AnalyticsParams.step.value, pagerState.currentPage.toString())

        if (pagerState.currentPage == pagerState.pageCount - 1) logEvent(
            context,
            AnalyticsConstants.lesson_completed.value,
            bundle
        )
        else logEvent(context, AnalyticsConstants.lesson_last_step.value, bundle)

        tooltipViewModel.resetTooltipState()
    }

    // Statistics stop while the screen is paused, so time in the background is not counted.
    LifecycleEventEffect(
        Lifecycle.Event.ON_PAUSE,
        onEvent = { stopStatisticsIfPermitted(stepsScreenViewModel, lessonStatisticsState) }
    )

    // Restarts statistics under the same permission check and with the same arguments as the
    // first-entry effect.
    LifecycleEventEffect(
        Lifecycle.Event.ON_RESUME,
        onEvent = {

            if (lessonStatisticsState.value.hasSendLessonStatisticsPermission) {
                stepsScreenViewModel.startStatistics(
                    lessonDefinitionId = lessonDefinitionState.value.lessonDefinitionId.toString(),
                    stepsLength = guideUIState.value.pagerSteps?.size
                )
            }
        }
    )

    // The values are read when the screen leaves composition. lastViewedStep is one-based, so an
    // activeStep of 2 is posted as 3. The post goes through GuideInfoViewModel, not the steps view
    // model.
    DisposableEffect(Unit) {
        onDispose {
            if (lessonStatisticsState.value.hasSendLessonStatisticsPermission) guideInfoViewModel.postLessonStatistics(
                LessonStatisticsState(
                    lessonDefinitionId = lessonStatisticsState.value.lessonDefinitionId,
                    stepsLength = lessonStatisticsState.value.stepsLength,
                    lastViewedStep = stepsScreenUIState.value.activeStep + 1,

                    totalSteps = lessonStatisticsState.value.totalSteps
                )
            )
        }
    }

    // This runs on every recomposition, not inside an effect, so the bars follow each orientation
    // change. In landscape a swipe shows them only briefly.
    if (isPortrait) {
        insetsController.show(WindowInsetsCompat.Type.statusBars())
        insetsController.show(WindowInsetsCompat.Type.navigationBars())
    } else {
        insetsController.hide(WindowInsetsCompat.Type.statusBars())
        insetsController.hide(WindowInsetsCompat.Type.navigationBars())
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
    }





    // Steps are rendered only for a non-null, non-empty list; the else branch handles null and
    // empty lists.
    if (guideUIState.value.pagerSteps != null && guideUIState.value.pagerSteps!!.isNotEmpty()) {
        val currentStep = stepsScreenUIState.value.activeStep

        // Use the active step when it is in bounds, otherwise fall back to the first step
        val safeStep = if (currentStep >= 0 && currentStep < guideUIState.value.pagerSteps!!.size) {
            // For example, an activeStep of 7 with 5 steps is out of range and resolves to the
            // step at index 0.
            guideUIState.value.pagerSteps!![currentStep]
        } else {
            guideUIState.value.pagerSteps!!.firstOrNull() // fallback
        }

        if (safeStep == null) return

        // The lock state comes from the resolved step's id, so an out-of-range activeStep takes
        // the first step's lock state.
        val stepInfo = stepsScreenViewModel.getStepLockInfo(safeStep.stepId)
        val isCurrentStepLocked = stepInfo.isLocked
        // The first resource's URL is used only for custom web page steps. If resources is null or
        // empty, the URL is null and the step falls through to StepLayout.
        val customWebPageUrl = if (safeStep.isCustomWebPageStep) {
            safeStep.resources?.firstOrNull()?.url
        } else {
            null
        }


        // Handle orientation change when step lock status changes
        LaunchedEffect(isCurrentStepLocked) {
            if (isCurrentStepLocked) {
                // Step is locked - set orientation based on current device orientation
                val currentOrientation = getCurrentOrientation(configuration)
                activity.requestedOrientation = currentOrientation
            } else {
                // Step is unlocked - allow free rotation
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            }
        }
        // A custom web page replaces the whole pager, so the other steps are not rendered through
        // StepLayout while it is shown.
        if (customWebPageUrl != null) {
            WebPageStep(customWebPageUrl)
        } else {
            StepLayout(
                pagerState,
                guideUIState.value.pagerSteps!!,
                guideInfoViewModel,
                isCurrentStepLocked
            )
        }
    } else {
        // Keyed on pagerSteps, so it reruns when the list changes. Only an empty list, not a null
        // one, leaves the screen, and only if there is a previous back stack entry to return to.
        LaunchedEffect(guideUIState.value.pagerSteps) {
            if (guideUIState.value.pagerSteps != null && guideUIState.value.pagerSteps!!.isEmpty()) {
                try {
                    if (navController.previousBackStackEntry != null) {
                        navController.popBackStack()
                    }
                } catch (e: Exception) {
                    // Navigation failures are ignored
                }
            }
        }
    }

}



/**
 * Used by the ON_PAUSE handler, so pausing stops statistics only when the permission flag is set.
 */
private fun stopStatisticsIfPermitted(
    stepsScreenViewModel: StepsScreenViewModel,
    lessonStatisticsState: State<LessonStatisticsState>,
) {
    if (lessonStatisticsState.value.hasSendLessonStatisticsPermission) {
        stepsScreenViewModel.stopStatistics()
    }
}


/**
 * Gives the pager's page count from the current step list, or 0 when the list is null.
 */
private val State<GuideUIState>.pagerStepsCount: Int
    get() = this.value.pagerSteps?.size ?: 0
