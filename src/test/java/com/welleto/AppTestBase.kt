/*
 * Base class for the Robolectric UI tests. Before each test it starts BackendServer, puts the
 * address that start returns into the welleto.baseUrl system property, and clears the recorded
 * analytics events. After each test it closes any launched activity and then stops the server.
 * Subclasses sign in first if they need to, then call launch, then wait on nodes or state through
 * waitFor and waitUntil. Both of these turn a Compose timeout into an AssertionError that names
 * what was awaited.
 */
package com.welleto

import android.os.Looper
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welleto.stubs.AnalyticsStub
import com.welleto.stubs.BackendServer
import com.welleto.stubs.SignInStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in on loopback and points the app at it; tests launch MainActivity themselves. */
abstract class AppTestBase {
    /**
     * An empty rule hosts no activity of its own; it works with whatever activity launch starts.
     */
    @get:Rule
    val compose: ComposeTestRule = createEmptyComposeRule()

    protected val app: WelletoApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Kept so stopBackend can close what launch started; it stays null in tests that never launch.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun startBackend() {
        // Set before any test body runs, so the property is already in place when a test calls
        // launch.
        System.setProperty("welleto.baseUrl", BackendServer.start())
        AnalyticsStub.clear()
    }

    @After
    fun stopBackend() {
        // The ?. skips this step for tests that never launched. The activity is closed before the
        // server stops.
        scenario?.close()
        BackendServer.stop()
    }

    protected fun signIn(email: String = "mia@example.com", password: String = "crane123") {
        // runBlocking lets sign-in finish before the test goes on, and a false result fails the
        // test at once.
        assertTrue(runBlocking { SignInStub.signIn(app.authRepository, app.dataStoreManager, email, password) })
    }

    /**
     * Records the scenario so stopBackend can close it.
     */
    protected fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /**
     * Matching on the unmerged tree finds texts that sit inside merged parents such as buttons.
     */
    protected fun texts(text: String, substring: Boolean = false): SemanticsNodeInteractionCollection =
        compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true)

    /** Waits until a node with this text (or, with [description], content description) exists. */
    protected fun waitFor(text: String, substring: Boolean = false, description: Boolean = false, timeout: Long = 20_000) {
        try {
            // The block is polled until it returns true or timeout milliseconds pass, 20 seconds
            // by default.
            compose.waitUntil(timeout) {
                val nodes = if (description) compose.onAllNodesWithContentDescription(text, useUnmergedTree = true)
                else texts(text, substring)
                nodes.fetchSemanticsNodes().isNotEmpty()
            }
        } catch (e: ComposeTimeoutException) {
            // Rethrown so the failure names the missing text instead of showing a bare timeout.
            throw AssertionError("\"$text\" never showed", e)
        }
    }

    /** Also runs the main looper's queued work, for conditions that read state rather than nodes. */
    protected fun waitUntil(what: String, timeout: Long = 20_000, condition: () -> Boolean) {
        try {
            // Idling the main looper before each check runs work posted to the main thread, so the
            // state the condition reads can change between polls.
            compose.waitUntil(timeout) { shadowOf(Looper.getMainLooper()).idle(); condition() }
        } catch (e: ComposeTimeoutException) {
            throw AssertionError("$what never happened", e)
        }
    }
}
