/*
 * Checks that a start without sign-in shows five served home menu entries.
 */
package com.welleto

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest : AppTestBase() {
    @Test
    fun startShowsTheServedHomeMenu() {
        launch()
        listOf("Paper Crane", "Paper Crafts", "Color Challenge", "Ask a Question", "Welleto Website").forEach { waitFor(it) }
    }
}
