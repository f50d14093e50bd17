package com.welleto

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Starts the app under Robolectric with the backend stand-in and prints what its home screen shows
 *  (run with `mvn -B test -Dtest=AppStart`). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class AppStart : AppTestBase() {
    private val controls = setOf("Favourites", "Collection", "Inspiration", "Messages", "Refresh", "Search lessons")

    private fun shownTexts() =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } } - controls

    @Test
    fun start() {
        launch()
        waitUntil("the home menu") { shownTexts().isNotEmpty() }
        compose.waitForIdle()
        println("Home screen menu:")
        shownTexts().forEach { println("  $it") }
    }
}
