package com.welleto.presentation.ui.stepsScreen.components.steps

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welleto.data.network.models.response.LessonStepDto

/**
 * The landscape footer: the portrait footer's controls (previous, "n | total" overview toggle,
 * next, ask a question) in a narrow panel at the end side, centred vertically.
 */
@Composable
fun StepFooterLandscape(
    modifier: Modifier,
    pagerState: PagerState,
    isEnabled: Boolean,
    steps: List<LessonStepDto>,
    askAQuestionAvailable: Boolean,
    lessonDefinitionId: String,
    lessonDefinitionName: String,
    hasAAQPermission: () -> Boolean,
    aaqPermissionAction: () -> Unit,
) {
    StepFooterPortrait(
        pagerState = pagerState,
        steps = steps,
        showAskQuestion = askAQuestionAvailable,
        lessonId = lessonDefinitionId,
        lessonName = lessonDefinitionName,
        hasAAQPermission = hasAAQPermission,
        aaqPermissionAction = aaqPermissionAction,
        modifier = modifier
            .width(280.dp)
            .padding(horizontal = 16.dp)
            .wrapContentHeight(),
        enabled = isEnabled
    )
}
