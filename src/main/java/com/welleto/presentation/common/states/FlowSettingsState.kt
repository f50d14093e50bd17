/*
 * The external registration flag and URL, both nullable and without defaults.
 */
package com.welleto.presentation.common.states

data class FlowSettingsState(
    val isExternalRegistration: Boolean?,
    val externalRegistrationUrl: String?,
)
