/*
 * Opens the paper crane guide, shows tip 0 through its content description and waits for its text,
 * closes it, then opens tip 1 and follows "Ask us" until "Your question" appears.
 */
package com.welleto

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TooltipsTest : PaperCraneTestBase() {
    @Test
    fun textTipShowsAndClosesAndContactUsTipOpensAskAQuestion() {
        val tip = "Press each crease flat with your thumbnail."
        openPaperCrane()
        click("tip 0", description = true)
        waitFor(tip)
        click("option_close", description = true)
        // Closing is checked by polling until the tip text matches no node at all.
        waitUntil("the tip closing") { texts(tip).fetchSemanticsNodes().isEmpty() }
        // The contactUs tip opens the contact sheet; its platform tile opens the ask-a-question dialog.
        click("tip 1", description = true)
        click("Ask us")
        waitFor("Your question")
    }
}
