/*
 * Feature flags for the UI; ask-a-question defaults to on, text-to-speech and freeze to off.
 */
package com.welleto.presentation.common.states

data class AppConfigurationState(
    val isTextToSpeechEnabled: Boolean = false,
    val askAQuestionAvailable: Boolean = true,
    val isFreezeEnabled: Boolean = false,
)
