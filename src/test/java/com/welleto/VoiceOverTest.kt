/*
 * Plays step 2's voice-over and reads the position slider through its ProgressBarRangeInfo
 * semantics. The range end must equal the length of the speech served for the step's text, and the
 * position must pass zero while playing. After a pause, neither value may change over one second
 * of main-looper time.
 */
package com.welleto

import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class VoiceOverTest : PaperCraneTestBase() {
    /** VoiceOverSlider's position slider: current = playerState.currentPosition, range end = totalDuration. */
    private fun slider(): ProgressBarRangeInfo =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo), useUnmergedTree = true)
            .fetchSemanticsNodes().single().config[SemanticsProperties.ProgressBarRangeInfo]

    @Test
    fun playReadsTheStepTextAndPausePauses() {
        // Step 2's text; the served WAV lasts 80 ms a character (at least 1 s).
        val text = "Collapse the paper into a square base. The folding guide at https://example.com/square-base shows each move."
        // For example, a 10-character text gives max(1000, 800) = 1000 ms, and a 20-character one
        // gives 1600 ms.
        val duration = maxOf(1000, text.length * 80).toFloat()
        openPaperCrane()
        click("orientation_right", description = true)
        // The guide must show step 2 of 6 before play is pressed, so that the step's text is the
        // one spoken.
        waitFor("2 | 6")
        click("voice over play", description = true)
        waitFor("voice over pause", description = true) // PLAYING
        assertEquals(duration, slider().range.endInclusive)
        waitUntil("the voice-over advancing") { slider().current > 0f }

        click("voice over pause", description = true)
        waitFor("voice over play", description = true)
        // PAUSED keeps duration and position (STOPPED resets the position, LOADING the duration).
        val paused = slider()
        // Advancing Robolectric's main looper by a second lets any pending position updates run,
        // so an unchanged slider shows that the pause holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForIdle()
        // Compares current, range and steps of the two slider states.
        assertEquals(paused, slider())
        assertEquals(duration, paused.range.endInclusive)
    }
}
