/*
 * Checks the step image controls on Paper Crane. Expanding goes to full screen and back. Locking
 * hides the close and expand buttons and stops a swipe from changing the step, and unlocking lets
 * a swipe move on. Tip markers must sit on the loaded image rather than across the whole box.
 */
package com.welleto

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlin.math.abs
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StepMediaTest : PaperCraneTestBase() {
    private fun shown(description: String) =
        compose.onAllNodesWithContentDescription(description, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * The swipe goes to the first root node, so it lands on whatever fills the screen.
     */
    private fun swipe() = compose.onAllNodes(isRoot()).onFirst().performTouchInput { swipeLeft() }

    @Test
    fun imageExpandsAndLockStopsSwiping() {
        openPaperCrane()
        click("option_expand", description = true)
        click("option_contract", description = true)
        waitUntil("the full-screen view closing") { !shown("option_contract") }

        click("lock image", description = true)
        waitFor("unlock image", description = true)
        assertTrue(!shown("option_close") && !shown("option_expand"))
        swipe()
        // Lets the swipe settle before reading the counter, which must still show 1 | 6.
        compose.waitForIdle()
        assertTrue(texts("1 | 6").fetchSemanticsNodes().isNotEmpty())

        click("unlock image", description = true)
        waitFor("option_close", description = true)
        swipe()
        waitFor("2 | 6")
    }

    @Test
    fun tipMarkersSitOnTheLoadedImage() {
        openPaperCrane()
        fun bounds(tip: Int) = compose.onAllNodesWithContentDescription("tip $tip", useUnmergedTree = true)
            .onFirst().fetchSemanticsNode().boundsInRoot
        // Tips 0, 1 and 2 stand at (0.25, 0.3), (0.75, 0.3) and (0.25, 0.7) of the shown image: their spread takes
        // the served image's shape (240 × 150) only once it has loaded; before that it is the whole box's.
        waitUntil("the step image loading") {
            // Tips 0 and 1 lie 0.5 of the image width apart, so dividing by 0.5 gives the full
            // width. Tips 0 and 2 lie 0.4 of the height apart, which gives the height the same
            // way.
            val width = (bounds(1).left - bounds(0).left) / 0.5f
            val height = (bounds(2).top - bounds(0).top) / 0.4f
            // 240 / 150 = 1.6, so a ratio within 0.05 of that means the served image has been laid
            // out.
            abs(width / height - 1.6f) < 0.05f
        }
    }
}
