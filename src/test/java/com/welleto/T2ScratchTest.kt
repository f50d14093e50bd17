package com.welleto

import androidx.compose.ui.test.*
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class T2ScratchTest : PaperCraneTestBase() {
    @Test
    fun scratch() {
        openPaperCrane()
        for (d in listOf("voice over play", "tip 0", "tip 1", "option_close", "lock image")) {
            waitFor(d, description = true)
            compose.onAllNodesWithContentDescription(d, useUnmergedTree = true).fetchSemanticsNodes().forEach { println("T2 $d ${it.boundsInRoot}") }
        }
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { swipeLeft() }
        waitFor("2 | 6")
        compose.onAllNodesWithContentDescription("voice over play", useUnmergedTree = true).fetchSemanticsNodes().forEach { println("T2 p2 ${it.boundsInRoot}") }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo), useUnmergedTree = true).fetchSemanticsNodes().forEach { println("T2 slider ${it.boundsInRoot} ${it.config[SemanticsProperties.ProgressBarRangeInfo]}") }
    }
}
