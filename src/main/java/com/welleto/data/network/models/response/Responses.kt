/*
 * Response bodies of the API. Most properties have defaults, so a missing key decodes to an empty
 * list, 0, null or the given value, and ignoreUnknownKeys drops extra keys. Favorites, all
 * lessons, collections and search all carry the same course map item type.
 */
package com.welleto.data.network.models.response

import com.welleto.data.network.models.enums.TitleTextAlignType
import kotlinx.serialization.Serializable

@Serializable
data class GetFavoriteLessonsResponse(val items: List<LessonsCourseMapItemExtendedDto> = emptyList())

@Serializable
data class SearchResponse(val items: List<LessonsCourseMapItemExtendedDto> = emptyList())

@Serializable
data class SearchCountResponse(val count: Int = 0)

/**
 * lessonId and isFavorite have no default, so an answer missing them fails to decode even when it
 * carries an error code.
 */
@Serializable
data class SetLessonFavoriteStateResponse(
    val error: Int = 0,
    val lessonId: String,
    val isFavorite: Boolean,
)

/**
 * These flags stay null when the backend omits them, unlike the fixed defaults of
 * AppConfigResponse.
 */
@Serializable
data class FlowSettingsResponse(
    val error: Int = 0,
    val isExternalRegistration: Boolean? = null,
    val externalRegistrationUrl: String? = null,
    val isInspirationEnabled: Boolean? = null,
    val enableMapsInNavBar: Boolean? = null,
)

/** Answer of calls that return only an error code (0 = success). */
@Serializable
data class ErrorResponse(val error: Int = 0)

@Serializable
data class MainMenuResponse(val items: List<MainMenuItemDto> = emptyList())

/**
 * The defaults match AppConfig's. MainActivity passes every non-null value to updateAppConfig, so
 * a key missing here resets the stored field to its default. Only a null channel list keeps the
 * stored one.
 */
@Serializable
data class AppConfigResponse(
    val activeContactChannels: List<ContactChannelDto>? = null,
    val menuItemsTitleAlignment: TitleTextAlignType = TitleTextAlignType.left,
    val navigationItemInnerPadding: Int = 8,
    val isTextToSpeechEnabled: Boolean = false,
    val isFreezeEnabled: Boolean = false,
    val askAQuestionAvailable: Boolean = true,
)

@Serializable
data class UserQuestionsResponse(val items: List<UserQuestionDto> = emptyList())

/**
 * permissions holds permission names as plain strings, the same form as EUserPermission.value.
 */
@Serializable
data class LoginResponse(
    val error: Int = 0,
    val token: String? = null,
    val userName: String? = null,
    val isUserRegistered: Boolean = false,
    val permissions: List<String> = emptyList(),
    val favoriteLessonIds: List<String> = emptyList(),
)
