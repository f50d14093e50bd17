/*
 * Checks that a start without a signed-in user fetches flow settings once and stores them in the
 * DataStore, and that a signed-in start fetches none.
 */
package com.welleto

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welleto.stubs.BackendServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FlowSettingsTest : AppTestBase() {
    @Test
    fun aGuestStartStoresTheServedFlowSettings() {
        launch()
        // fullscreenMap stays null until the settings are stored, so a non-null value marks the
        // end of the fetch.
        waitUntil("flow settings stored") { runBlocking { app.dataStoreManager.appConfig.first().fullscreenMap != null } }
        assertEquals(listOf("<CUSTOMER_ID>"), BackendServer.state.flowSettingsCalls.map { it.customerId })
        val auth = runBlocking { app.dataStoreManager.authInfo.first() }
        // The served settings turn on external registration with its URL, enable inspiration and
        // set fullscreenMap to false.
        assertEquals(true to "https://example.com/register", auth.isExternalRegistration to auth.externalRegistrationUrl)
        val config = runBlocking { app.dataStoreManager.appConfig.first() }
        assertEquals(true to false, config.isInspirationEnabled to config.fullscreenMap)
    }

    @Test
    fun aSignedInStartFetchesNoFlowSettings() {
        signIn()
        launch()
        waitFor("Paper Crane")
        // Waiting for the lesson list first gives any fetch time to happen before zero calls are
        // asserted.
        assertEquals(0, BackendServer.state.flowSettingsCalls.size)
    }
}
