/*
 * Builds the step overview grid and, on a tile tap, drives both the shared pager and the screen's
 * view model. Page indices, not stepIds, link the two. The grid holds the indices of steps whose
 * stepId is not 0, and each tile compares its index with pagerState.currentPage to highlight
 * itself. A tap hands that index to the pager, collapses the overview through StepsScreenViewModel
 * and logs an event with the lesson read from GuideInfoViewModel. The grid is sized by
 * orientation: a capped strip in portrait, a fixed column in landscape.
 */
package com.welleto.presentation.ui.stepsScreen.components.steps

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welleto.data.network.models.enums.AnalyticsConstants
import com.welleto.data.network.models.enums.AnalyticsParams
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import com.welleto.presentation.util.isPortrait
import com.welleto.presentation.util.logEvent

/**
 * The lesson overview: one tile per step, labelled like the footer (its stepId; the finishing page,
 * stepId 0, has no tile). Tapping a tile scrolls the pager to that step and closes the overview.
 */
@Composable
fun StepPagination(
    modifier: Modifier = Modifier,
    steps: List<LessonStepDto>,
    guideInfoViewModel: GuideInfoViewModel,
    pagerState: PagerState,
    stepsScreenViewModel: StepsScreenViewModel = hiltViewModel(),
) {
    // The context is read during composition because the click lambda runs outside it and cannot
    // read LocalContext there.
    val context = LocalContext.current
    // Keeps list positions rather than steps, so a tile's index stays equal to its pager page
    // after filtering; e.g. stepIds [1, 2, 0] give pages [0, 1], and index 2 gets no tile.
    val pages = steps.indices.filter { steps[it].stepId != 0 }
    // Portrait spans the full width and caps the height at 240dp, scrolling beyond that; landscape
    // takes a fixed 200dp column over the whole height.
    val sizeModifier = if (isPortrait()) Modifier.fillMaxWidth().heightIn(max = 240.dp)
    else Modifier.width(200.dp).fillMaxHeight()

    // Adaptive fits as many columns of at least 56dp as the width allows, counting the gaps; e.g.
    // 200dp with 8dp spacing gives (200 + 8) / (56 + 8) = 3.25, so three columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(56.dp),
        modifier = modifier.then(sizeModifier),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each item is a page index, so index is both the pager page and the position in steps.
        items(pages) { index ->
            val isCurrent = index == pagerState.currentPage
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .background(
                        if (isCurrent) AppTheme.colors.color_system_primary_100 else Color.White,
                        RoundedCornerShape(8.dp)
                    )
                    .border(1.dp, AppTheme.colors.color_system_primary_100, RoundedCornerShape(8.dp))
                    .clickable {
                        // A plain jump: the overview closes at once, which would cancel an animation.
                        pagerState.requestScrollToPage(index)
                        // Collapsing the overview here is what hides the grid after a choice;
                        // without it the overview stays open over the new page.
                        stepsScreenViewModel.updateIsPreviewExpanded(false)
                        // Reads the lesson at tap time instead of collecting it, so lesson updates
                        // do not recompose the grid.
                        val lesson = guideInfoViewModel.lessonDefinitionState.value
                        context.logEvent(AnalyticsConstants.close_lesson_overview.value, Bundle().apply {
                            putString(AnalyticsParams.lesson_definition_id.value, lesson.lessonDefinitionId)
                            putString(AnalyticsParams.lesson_name.value, lesson.lessonDefinitionName)
                            // The logged step is the zero-based page index, not the stepId shown
                            // on the tile; the two differ whenever stepIds do not match list
                            // positions.
                            putString(AnalyticsParams.step.value, index.toString())
                        })
                    },
                contentAlignment = Alignment.Center
            ) {
                // The label is the step's own stepId, while the highlight and the jump use its
                // list position.
                Text(
                    text = steps[index].stepId.toString(),
                    color = if (isCurrent) Color.White else AppTheme.colors.color_system_primary_100,
                    style = AppTheme.typography.accentSmall
                )
            }
        }
    }
}
