/*
 * Covers the lesson step screen: paging with the arrows, jumping from the overview opened by the
 * counter, the finish page after the last step, and a step with only text. It also checks how
 * StepsScreenViewModel places the active page within its step groups. PaperCraneTestBase holds the
 * shared opening and click helpers that StepMediaTest reuses.
 */
package com.welleto

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.data.network.models.response.LessonStepGroupDto
import com.welleto.presentation.common.states.StepSectionInfo
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Opens the served lesson "Paper Crane" (6 steps) from the home menu. */
abstract class PaperCraneTestBase : AppTestBase() {
    protected fun openPaperCrane() {
        launch()
        waitFor("Paper Crane")
        texts("Paper Crane").onFirst().performClick()
        waitFor("1 | 6")
    }

    protected fun click(text: String, description: Boolean = false) {
        // Waiting first means the click never runs before its node exists.
        waitFor(text, description = description)
        (if (description) compose.onAllNodesWithContentDescription(text, useUnmergedTree = true) else texts(text))
            .onFirst().performClick()
    }
}

@RunWith(AndroidJUnit4::class)
class LessonStepsTest : PaperCraneTestBase() {
    @Test
    fun stepsPageAndTheOverviewJumps() {
        openPaperCrane()
        click("orientation_right", description = true)
        waitFor("2 | 6")
        click("orientation_left", description = true)
        waitFor("1 | 6")
        // Tapping the counter opens the overview, where tapping 4 jumps straight to step 4.
        click("1 | 6")
        click("4")
        waitFor("4 | 6")
        waitFor("Folding", substring = true)
        // From step 4, three taps pass steps 5 and 6 and reach the finish page.
        repeat(3) { click("orientation_right", description = true) }
        waitFor("Lesson finished")
        waitFor("...")
    }

    @Test
    fun aStepWithNoMediaShowsItsText() {
        launch()
        click("Paper Crafts")
        click("Folding Basics")
        click("Origami Star")
        waitFor("1 | 2")
        click("orientation_right", description = true)
        waitFor("2 | 2")
        waitFor("Push the edges in to puff the star.")
    }

    @Test
    fun sectionInfoCountsWithinTheStepsGroup() {
        val model = StepsScreenViewModel(app, app.applicationRepository, app.dataStoreManager)
        // Eight pages; the last has id 0, which no group lists.
        val steps = listOf(1, 2, 3, 4, 5, 6, 7, 0).map { LessonStepDto(stepId = it) }
        val groups = listOf(LessonStepGroupDto("Preparation", listOf(1, 2, 3)), LessonStepGroupDto("Folding", listOf(4, 5, 6)))
        // The active page is set first because getStepSectionInfo reads it from the model.
        fun infoAt(page: Int): StepSectionInfo? {
            model.updateActiveStep(page)
            return model.getStepSectionInfo(steps, groups, hasMaterials = false)
        }
        // Page 0 holds step 1: section Preparation, section number 1, step 1 of 3.
        assertEquals(StepSectionInfo("Preparation", 1, 1, 3), infoAt(0))
        assertEquals(StepSectionInfo("Preparation", 1, 3, 3), infoAt(2))
        // Page 4 holds step 5, the second of the three Folding steps, in section 2.
        assertEquals(StepSectionInfo("Folding", 2, 2, 3), infoAt(4))
        // Page 6 holds step 7, which is in no group, and page 7 holds id 0, so both give null.
        assertEquals(null, infoAt(6))
        assertEquals(null, infoAt(7))
    }
}
