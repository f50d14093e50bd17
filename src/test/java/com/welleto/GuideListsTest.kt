/*
 * Exercises the guide lists. One test drives the UI: unfavouriting Paper Boat removes it on the
 * server, a pull to refresh drops it from the list, and the show-all button in Collection lists
 * every guide. The other test builds RegularGuideListScreenViewModel through its generated
 * factory, with a SavedStateHandle, and waits until its response leaves Loading. It then checks
 * the search rules, the shared cache, and that every refresh ends.
 */
package com.welleto

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welleto.data.network.models.response.BaseResponse
import com.welleto.presentation.common.states.RegularGuideListScreen
import com.welleto.presentation.ui.regularGuideListScreen.RegularGuideListScreenViewModel
import com.welleto.presentation.ui.regularGuideListScreen.RegularGuideListScreenViewModel_Factory
import com.welleto.presentation.ui.regularGuideListScreen.refresh
import com.welleto.stubs.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GuideListsTest : AppTestBase() {
    @Test
    fun favouritesToggleAndCollectionShowAll() {
        signIn()
        launch()
        waitFor("Favourites")
        texts("Favourites")[0].performClick()
        waitFor("Paper Crane")
        waitFor("Paper Boat")

        // This picks the filled heart whose parent has a sibling showing Paper Boat, which is
        // Paper Boat's own heart. The true argument searches the unmerged tree.
        compose.onNode(hasContentDescription("favorite_filled") and hasParent(hasAnySibling(hasText("Paper Boat"))), true)
            .performClick()
        // The server is checked first, so the refresh below fetches the shortened list.
        waitUntil("the backend to drop Paper Boat") {
            BackendServer.state.favourites("mia@example.com") == listOf("lesson-paper-crane")
        }
        // A swipe down on the scrollable list is a pull to refresh.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        waitUntil("Paper Boat to leave") { texts("Paper Boat").fetchSemanticsNodes().isEmpty() }
        waitFor("Paper Crane")

        // Back leaves Favourites so the Collection entry can be tapped.
        compose.onNodeWithContentDescription("back", useUnmergedTree = true).performClick()
        texts("Collection")[0].performClick()
        waitFor("Show all 4 guides")
        texts("Show all 4 guides")[0].performClick()
        waitFor("Paper Lantern")
    }

    /**
     * request stays null for list screens such as favorite that take no search term.
     */
    private fun open(screen: RegularGuideListScreen, request: String? = null): RegularGuideListScreenViewModel {
        val state = SavedStateHandle(mapOf("regularGuideListScreen" to screen, "request" to request))
        val vm = RegularGuideListScreenViewModel_Factory.newInstance(
            app, app.coursesRepository, app.inspirationRepository, app.dataStoreManager, state,
        )
        waitUntil("$screen \"$request\"") {
            // null means no request has started yet; any other non-Loading value, result or error,
            // counts as done.
            vm.getGuideListResponse.value.let { it != null && it !is BaseResponse.Loading }
        }
        return vm
    }

    private fun search(request: String): List<String?> =
        open(RegularGuideListScreen.lessonSearch, request).regularGuideListScreenState.value.items.map { it.name }

    @Test
    fun lessonSearchRulesPrefixTwoCharactersCacheAndRefresh() {
        // Expire the shared cache so the first search asks the backend.
        RegularGuideListScreenViewModel::class.java.getDeclaredField("cacheTimestamp")
            .apply { isAccessible = true }.setLong(null, 0L)
        // The lessonId: prefix selects a single lesson by its id, not by its name.
        assertEquals(listOf("Paper Boat"), search("lessonId: lesson-paper-boat"))
        // A one-character term gives an empty list.
        assertEquals(emptyList<String>(), search("p"))
        // With the server stopped, the next search can only be answered from the cache the earlier
        // searches filled.
        BackendServer.stop()
        assertEquals(listOf("Paper Crane", "Paper Boat", "Paper Lantern"), search("paper"))
        // A refresh served from the cache, and one whose request fails, both end the spinner.
        for (vm in listOf(open(RegularGuideListScreen.lessonSearch, "paper"), open(RegularGuideListScreen.favorite))) {
            vm.refresh()
            waitUntil("the refresh to end") { vm.getGuideListResponse.value !is BaseResponse.Loading }
            assertFalse(vm.regularGuideListScreenState.value.isRefreshing)
        }
    }
}
