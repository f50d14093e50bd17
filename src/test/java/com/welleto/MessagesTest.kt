/*
 * Checks that a signed-in user's Messages screen shows the support reply with its sender, and her
 * own earlier message with her name.
 */
package com.welleto

import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class MessagesTest : AppTestBase() {
    @Test
    fun aSignedInUserSeesTheSupportReplyAndHerOwnMessage() {
        signIn()
        launch()
        waitFor("Messages")
        texts("Messages").onFirst().performScrollTo().performClick()
        waitFor("Fold both wings along the same line", substring = true)
        waitFor("Support")
        waitFor("How do I fold the wings evenly?")
        waitFor("Mia Tester")
    }
}
