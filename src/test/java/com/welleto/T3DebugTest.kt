package com.welleto

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welleto.stubs.BackendServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class T3DebugTest : AppTestBase() {
    private fun shown() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
    @Test
    fun debug() {
        ShadowLog.stream = System.out
        signIn()
        launch()
        waitFor("Paper Crane")
        texts("Paper Crane").onFirst().performClick()
        waitFor("1 | 6")
        texts("Ask a question").onFirst().performClick()
        waitFor("E-mail")
        compose.mainClock.autoAdvance = false
        texts("Ask us").onFirst().performClick()
        println("T3 clicked")
        repeat(5) { compose.mainClock.advanceTimeBy(500); println("T3 step $it") }
        println("T3 texts=" + shown())
        compose.mainClock.autoAdvance = true
        compose.waitForIdle()
        println("T3 texts=" + shown())
    }
}
