/*
 * Checks that leaving a lesson with back posts exactly one statistics record, holding the lesson
 * id and the last step viewed.
 */
package com.welleto

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welleto.stubs.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class LessonStatisticsTest : AppTestBase() {
    @Test
    fun leavingALessonPostsTheLastViewedStep() {
        signIn()
        val scenario = launch()
        waitFor("Paper Crane")
        texts("Paper Crane").onFirst().performClick()
        // Two forward taps. Each waits for the current step's counter first, so no tap lands
        // during a page change.
        for (step in 2..3) {
            waitFor("${step - 1} | 6")
            compose.onAllNodesWithContentDescription("orientation_right", useUnmergedTree = true).onFirst().performClick()
        }
        waitFor("3 | 6")
        // Back goes through the activity's own OnBackPressedDispatcher, the path a system back
        // takes.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitUntil("statistics posted") { BackendServer.state.statistics("mia@example.com").isNotEmpty() }
        // single fails the test if more than one record was posted.
        val record = BackendServer.state.statistics("mia@example.com").single()
        assertEquals("lesson-paper-crane", record.lessonDefinitionId)
        // The counter showed 3 | 6 and the record holds 3.
        assertEquals(3, record.lastViewedStep)
    }
}
