package com.welleto

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welleto.stubs.BackendServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Starts the app under Robolectric with the backend stand-in and prints what its home screen shows
 *  (not a test of the suite: run it with `mvn -B test -Dtest=AppStart`). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val controls = setOf("Favourites", "Collection", "Inspiration", "Messages", "Refresh", "Search lessons")

    private fun shownTexts() =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } } - controls

    @Test
    fun start() {
        System.setProperty("welleto.baseUrl", BackendServer.start())
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.waitUntil(30_000) { shownTexts().isNotEmpty() }
                compose.waitForIdle()
                println("Home screen menu:")
                shownTexts().forEach { println("  $it") }
            }
        } finally {
            BackendServer.stop()
        }
    }
}
