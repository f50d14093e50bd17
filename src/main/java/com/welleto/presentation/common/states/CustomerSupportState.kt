/*
 * Holds the active contact channels and which support view is shown; neither nullable field has a
 * default.
 */
package com.welleto.presentation.common.states

import com.welleto.data.network.models.response.ContactChannelDto

data class CustomerSupportState(
    val activeContactChannels: List<ContactChannelDto>?,
    val currentView: CustomerSupportView?,
)

enum class CustomerSupportView {
    CS_SHEET,
    AAQ,
}
