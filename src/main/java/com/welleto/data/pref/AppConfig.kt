package com.welleto.data.pref

import com.welleto.data.network.models.enums.TitleTextAlignType
import com.welleto.data.network.models.response.ContactChannelDto
import kotlinx.serialization.Serializable

/** The app configuration from the backend (app config and flow settings), as stored. */
@Serializable
data class AppConfig(
    val activeContactChannels: List<ContactChannelDto>? = null,
    val menuItemsTitleAlignment: TitleTextAlignType = TitleTextAlignType.left,
    val navigationItemInnerPadding: Int = 8,
    val isTextToSpeechEnabled: Boolean = false,
    val isFreezeEnabled: Boolean = false,
    val askAQuestionAvailable: Boolean = true,
    val isInspirationEnabled: Boolean? = null,
    val fullscreenMap: Boolean? = null,
)
