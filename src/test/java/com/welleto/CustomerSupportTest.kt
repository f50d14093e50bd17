/*
 * Checks the customer-support flow in two ways. Through the UI, a signed-in user opens Paper
 * Crane, moves to step 2, tries E-mail and then asks a question, and the test reads the question
 * back from BackendServer with the lesson and step attached. Directly, a CustomerSupportViewModel
 * is given two configured channels and asked, for each source screen, which channels it shows and
 * which view it opens.
 */
package com.welleto

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welleto.data.network.models.enums.EContactChannelType
import com.welleto.data.network.models.request.SendQuestionRequest
import com.welleto.data.network.models.response.ContactChannelDto
import com.welleto.presentation.common.states.CustomerSupportView
import com.welleto.presentation.common.viewmodels.CustomerSupportViewModel
import com.welleto.presentation.navigation.NavItem
import com.welleto.stubs.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class CustomerSupportTest : AppTestBase() {
    @Test
    fun askAQuestionFromALessonSendsItWithTheLessonAndStep() {
        signIn()
        launch()
        waitFor("Paper Crane")
        texts("Paper Crane").onFirst().performClick()
        // The counter reads current | total, so 1 | 6 means the lesson opened on its first step.
        waitFor("1 | 6")
        // orientation_right is the forward arrow's content description, and one tap moves to step
        // 2.
        compose.onAllNodesWithContentDescription("orientation_right", useUnmergedTree = true).onFirst().performClick()
        waitFor("2 | 6")
        texts("Ask a question").onFirst().performClick()
        // Steps shows the channels enabled in guides: platform and email, not WhatsApp.
        waitFor("E-mail")
        assertEquals(0, texts("WhatsApp").fetchSemanticsNodes().size)
        texts("E-mail").onFirst().performClick()
        // Waits for the tap to settle, because the E-mail tap is expected to end in the general
        // error toast.
        compose.waitForIdle()
        assertEquals(app.getString(R.string.general_error), ShadowToast.getTextOfLatestToast())
        texts("Ask us").onFirst().performClick()
        waitFor("Your question")
        compose.onNode(hasSetTextAction()).performTextInput("How sharp must the creases be?")
        texts("Send").onFirst().performClick()
        waitUntil("the question stored") { BackendServer.state.sentQuestions("mia@example.com").isNotEmpty() }
        // The stored request holds the text, the lesson id, the lesson version id and 1. The
        // counter showed 2 | 6, so the step is sent counted from zero.
        assertEquals(
            listOf(SendQuestionRequest("How sharp must the creases be?", "lesson-paper-crane", "lesson-paper-crane-v1", 1)),
            BackendServer.state.sentQuestions("mia@example.com"),
        )
        // After a successful send, the question dialog must close.
        waitUntil("the dialog closed") { texts("Your question").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun channelsAreFilteredBySourceScreenAndALonePlatformOpensTheDialog() {
        // The positional arguments are the type, two null fields, then the menu flag and the
        // guides flag.
        fun channel(type: EContactChannelType, menu: Boolean, guides: Boolean) = ContactChannelDto(type, null, null, menu, guides)
        val platform = channel(EContactChannelType.platform, menu = true, guides = false)
        val email = channel(EContactChannelType.email, menu = false, guides = true)
        // Written to the app config before any view model reads it.
        runBlocking { app.dataStoreManager.updateAppConfig(activeContactChannels = listOf(platform, email)) }
        // A new view model for each source, so no state carries over from one case to the next.
        fun shown(src: NavItem?) = CustomerSupportViewModel(app.dataStoreManager).run {
            getActiveChannels(src)
            // currentView stays null until the channels are worked out, and this wait also idles
            // the main looper so that work can finish.
            waitUntil("channels for $src") { customerSupportState.value.currentView != null }
            customerSupportState.value.let { it.activeContactChannels to it.currentView }
        }
        // ProfileScreen: enabledInMenu (a lone platform channel opens the dialog); Steps: enabledInGuides; null: all.
        assertEquals(listOf(platform) to CustomerSupportView.AAQ, shown(NavItem.ProfileScreen))
        // A lone email channel still gets the sheet, so only a lone platform channel opens the
        // question dialog directly.
        assertEquals(listOf(email) to CustomerSupportView.CS_SHEET, shown(NavItem.Steps))
        assertEquals(listOf(platform, email) to CustomerSupportView.CS_SHEET, shown(null))
    }
}
