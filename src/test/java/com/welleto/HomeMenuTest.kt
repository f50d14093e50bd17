/*
 * Drives the home menu. A course opens its children in place of the root menu, system back brings
 * the root back, and a lesson entry opens its steps.
 */
package com.welleto

import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeMenuTest : AppTestBase() {
    @Test
    fun coursesOpenTheirChildrenBackReturnsAndAProjectOpensItsSteps() {
        launch()
        waitFor("Paper Crafts")
        texts("Paper Crafts")[0].performClick()
        waitFor("Folding Basics")
        // The old label must disappear, which shows the children replaced the root menu.
        waitUntil("the root menu to leave") { texts("Paper Crafts").fetchSemanticsNodes().isEmpty() }

        pressBack()
        waitFor("Paper Crafts")
        waitUntil("the children to leave") { texts("Folding Basics").fetchSemanticsNodes().isEmpty() }

        texts("Paper Crane")[0].performClick()
        // substring is set because the step text continues past this sentence.
        waitFor("Fold the square in half along both diagonals", substring = true)
    }
}
