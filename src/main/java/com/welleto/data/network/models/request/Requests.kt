/*
 * Request bodies for the API, serialized to JSON. The network Json sets encodeDefaults, so
 * properties left at their defaults, nulls included, are still written into the body.
 */
package com.welleto.data.network.models.request

import kotlinx.serialization.Serializable

@Serializable
data class GetRequest(val language: String)

/** Inspiration search; every property has a default, so "{}" decodes. */
@Serializable
data class SearchRequest(
    val query: String = "",
    val language: String = "en",
)

@Serializable
data class SetLessonFavoriteStateRequest(val lessonDefinitionId: String, val isFavorite: Boolean)

@Serializable
data class GetFlowSettingsRequest(val customerId: String, val deviceLanguage: String)

@Serializable
data class GetMainMenuRequest(val language: String, val parentId: String? = null)

@Serializable
data class GetLessonDefinitionRequest(val language: String, val lessonDefinitionId: String)

/**
 * lastViewedStep is the only non-null property; the nullable counts and id are written as JSON
 * null when unset.
 */
@Serializable
data class LessonStatisticsRequest(
    val lessonDefinitionId: String?,
    val stepsLength: Int?,
    val lastViewedStep: Int,
    val totalSteps: Int?,
)

@Serializable
data class TextToSpeechRequest(val text: String, val language: String)

/**
 * Only text is required; the lesson, version and step fields default to null and are then sent as
 * null.
 */
@Serializable
data class SendQuestionRequest(
    val text: String,
    val lessonDefinitionId: String? = null,
    val lessonVersionId: String? = null,
    val activeStep: Int? = null,
)

/**
 * The credentials travel in the JSON body of the login POST.
 */
@Serializable
data class LoginRequest(val email: String, val password: String)
