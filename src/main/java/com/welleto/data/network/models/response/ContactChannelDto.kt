/*
 * One contact channel from the app config. A channel whose JSON lacks the enabled flags counts as
 * enabled both in the menu and in guides.
 */
package com.welleto.data.network.models.response

import com.welleto.data.network.models.enums.EContactChannelType
import kotlinx.serialization.Serializable

@Serializable
data class ContactChannelDto(
    val type: EContactChannelType,
    val appUrl: String? = null,
    val webUrl: String? = null,
    val enabledInMenu: Boolean = true,
    val enabledInGuides: Boolean = true,
)
