/*
 * Checks home search end to end: part of a lesson name, typed in any case, hides the other entries
 * and leaves the match open to tap. It also checks the matching rules of advancedIfritFilter on
 * plain strings.
 */
package com.welleto

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welleto.presentation.util.IfritSearchUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeSearchTest : AppTestBase() {
    @Test
    fun typingPartOfANameShowsThatLessonAndItOpensItsSteps() {
        launch()
        waitFor("Paper Crafts")
        // The upper-case LANT still finds Paper Lantern.
        compose.onNode(hasSetTextAction()).performTextInput("LANT")
        waitFor("Paper Lantern")
        listOf("Paper Crane", "Paper Boat", "Origami Star", "Color Challenge", "Paper Crafts").forEach {
            // The message argument names the text that stayed visible.
            assertEquals(it, 0, texts(it).fetchSemanticsNodes().size)
        }
        texts("Paper Lantern")[0].performClick()
        waitFor("Cut strips along the folded edge of the paper.")
    }

    @Test
    fun advancedIfritFilterKeepsOrderIgnoresCaseAndSkipsNullTexts() {
        val items = listOf("Paper Crane", null, "Origami Star", "paper boat")
        assertEquals(listOf("Paper Crane", "paper boat"), IfritSearchUtils.advancedIfritFilter("PAPER", items) { it })
        // "mi st" matches inside Origami Star because the match is a plain substring that spans
        // the space.
        assertEquals(listOf("Origami Star"), IfritSearchUtils.advancedIfritFilter("mi st", items) { it })
        // The null item never matches, even for the term "null".
        assertEquals(emptyList<String?>(), IfritSearchUtils.advancedIfritFilter("null", items) { it })
        assertEquals(emptyList<String?>(), IfritSearchUtils.advancedIfritFilter("kite", items) { it })
    }
}
