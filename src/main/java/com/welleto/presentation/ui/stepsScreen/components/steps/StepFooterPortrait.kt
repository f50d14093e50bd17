/*
 * Draws the portrait footer for a lesson's step pager: a row of previous, overview-toggle and next
 * buttons, plus an optional ask-question button below it. The step state is collected from the
 * view model; it supplies the active step index used for the middle label and the
 * overview-expanded flag that picks which analytics event each arrow logs. Each click handler
 * moves the pager, pops navigation or updates the view model, and logs an event carrying the
 * lesson id and name. Handlers are remembered and keyed on the values they capture, so a state
 * change rebuilds them instead of leaving old values in place.
 */
package com.welleto.presentation.ui.stepsScreen.components.steps

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welleto.R
import com.welleto.data.network.models.enums.AnalyticsConstants
import com.welleto.data.network.models.enums.AnalyticsParams
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.presentation.common.components.FillButton
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import com.welleto.presentation.util.logEvent
import kotlinx.coroutines.launch

@Composable
fun StepFooterPortrait(
    pagerState: PagerState,
    steps: List<LessonStepDto>,
    showAskQuestion: Boolean,
    lessonId: String,
    lessonName: String,
    hasAAQPermission: () -> Boolean,
    aaqPermissionAction: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    model: StepsScreenViewModel = hiltViewModel()
) {
    val stepsState by model.stepsState.collectAsState()
    val navController = LocalNavController.current
    val context = LocalContext.current

    // Maps the active step index to that step's own id. An index outside the list, including any
    // index into an empty list, gives 0, which the label below shows as "...".
    val stepId =
        if (stepsState.activeStep >= 0 && stepsState.activeStep < steps.size) {
            steps[stepsState.activeStep].stepId
        } else {
            0
        }

    val scope = rememberCoroutineScope()

    // Holds the time of the last accepted back press across recompositions, so the debounce below
    // can compare against it.
    val lastClick = remember { mutableLongStateOf(0L) }
    val onPrevious = remember(
        navController,
        scope,
        lessonId,
        lessonName,
        pagerState,
        stepsState,
        context
    ) {
        {
            val now = System.currentTimeMillis()
            // Presses are dropped only while on the first page and within one second of the last
            // accepted press. For example, accepted presses at 0 ms and 600 ms on page 0 mean the
            // second one is ignored, and a third press at 1200 ms goes through. Presses on other
            // pages are never dropped, but they do reset the timer.
            if (now - lastClick.longValue < 1_000L && pagerState.currentPage == 0) {
                // debounce repeated back presses on the first page
            } else {
                lastClick.longValue = now
                try {
                    if (pagerState.currentPage == 0) {
                        // On the first page, going back leaves the screen. This happens only if
                        // there is an entry to return to, so the root destination is never popped.
                        if (navController.previousBackStackEntry != null) navController.popBackStack()
                    } else {
                        val previousPage = pagerState.currentPage - 1
                        // The scroll target is computed before launching, so the coroutine uses
                        // the page that was current when the button was pressed.
                        scope.launch {
                            pagerState.animateScrollToPage(previousPage)
                        }
                    }

                    val bundle = Bundle().apply {
                        putString(AnalyticsParams.lesson_definition_id.value, lessonId)
                        putString(AnalyticsParams.lesson_name.value, lessonName)
                    }
                    // The overview-variant event is logged when the preview is expanded. Because
                    // stepsState is a remember key, this reads the flag as it was at the latest
                    // recomposition.
                    if (stepsState.isPreviewExpanded) {
                        context.logEvent(
                            AnalyticsConstants.lesson_overview_arrow_previous.value,
                            bundle
                        )
                    } else {
                        context.logEvent(
                            AnalyticsConstants.lesson_arrow_previous.value,
                            bundle
                        )
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    val onToggleOverview = remember(lessonId, lessonName, context, model, stepsState) {
        {
            val bundle = Bundle().apply {
                putString(AnalyticsParams.lesson_definition_id.value, lessonId)
                putString(AnalyticsParams.lesson_name.value, lessonName)
            }
            // The event is chosen from the state before toggling: a collapsed preview logs an open
            // event, and the flag is then flipped through the view model.
            if (!stepsState.isPreviewExpanded) {
                context.logEvent(AnalyticsConstants.open_lesson_overview.value, bundle)
            } else {
                context.logEvent(AnalyticsConstants.close_lesson_overview.value, bundle)
            }
            model.updateIsPreviewExpanded(!stepsState.isPreviewExpanded)
        }
    }

    val onNext = remember(scope, lessonId, lessonName, context, pagerState, stepsState) {
        {
            // The scroll runs asynchronously, so the analytics event below is logged without
            // waiting for the animation.
            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            val bundle = Bundle().apply {
                putString(AnalyticsParams.lesson_definition_id.value, lessonId)
                putString(AnalyticsParams.lesson_name.value, lessonName)
            }
            if (stepsState.isPreviewExpanded) {
                context.logEvent(
                    AnalyticsConstants.lesson_overview_arrow_next.value,
                    bundle
                )
            } else {
                context.logEvent(AnalyticsConstants.lesson_arrow_next.value, bundle)
            }
        }
    }

    val onAaq = remember(
        lessonId,
        lessonName,
        pagerState,
        context,
        hasAAQPermission,
        aaqPermissionAction,
        model
    ) {
        {
            val bundle = Bundle().apply {
                putString(AnalyticsParams.lesson_definition_id.value, lessonId)
                putString(AnalyticsParams.lesson_name.value, lessonName)
                // The step parameter is the zero-based pager page, not the step id shown in the
                // label.
                putString(AnalyticsParams.step.value, pagerState.currentPage.toString())
            }
            context.logEvent(AnalyticsConstants.lesson_aaq_click.value, bundle)

            // Without permission the caller's action runs instead of the dialog. With permission,
            // the view model is told to show the dialog.
            if (!hasAAQPermission()) {
                aaqPermissionAction()
            } else {
                model.updateShowDialog(true)
            }
        }
    }

    // Next is disabled on the last page. With 5 steps, page 4 gives false. With an empty list the
    // compared index is -1, which no page matches, so only the enabled flag decides.
    val isNextButtonEnabled = remember(pagerState.currentPage, steps.size, enabled) {
        pagerState.currentPage != steps.size - 1 && enabled
    }

    Column(
        modifier = modifier.padding(vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Shows the current step id over the number of steps with a nonzero id. For example, ids
        // 0, 1, 2, 3 with the active index at 2 give "2 | 3". An id of 0 shows "...".
        val stepsLabel = remember(stepId, steps) {
            if (stepId == 0) "..." else "$stepId | ${
                steps.filter { it.stepId != 0 }.size
            }"
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The previous button follows only the caller's enabled flag, since on the first page
            // it still navigates back.
            FillButton(
                action = onPrevious,
                modifier = Modifier.height(35.dp).weight(1f),
                enabled = enabled,
                icon = ImageVector.vectorResource(R.drawable.orientation_left)
            )

            FillButton(
                action = onToggleOverview,
                modifier = Modifier
                    .height(35.dp)
                    .width(98.dp),
                enabled = enabled,
                title = stepsLabel
            )

            FillButton(
                action = onNext,
                modifier = Modifier.height(35.dp).weight(1f),
                enabled = isNextButtonEnabled,
                icon = ImageVector.vectorResource(R.drawable.orientation_right)
            )
        }

        if (showAskQuestion) {
            // This button takes the same enabled value as the next button, so it is disabled on
            // the last page.
            FillButton(
                action = onAaq,
                modifier = Modifier
                    .height(35.dp)
                    .fillMaxWidth(),
                enabled = isNextButtonEnabled,
                title = stringResource(R.string.button_ask_question),
                icon = ImageVector.vectorResource(id = R.drawable.ask_question)
            )
        }
    }
}
