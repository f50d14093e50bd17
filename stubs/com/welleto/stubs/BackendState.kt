// Part of the stand-in for the Welleto backend, which can't be had (see BackendServer.kt): the data it
// serves, read from stubs/backend-data.json, and the state its calls change.
package com.welleto.stubs

import com.welleto.data.network.models.enums.ChatUserType
import com.welleto.data.network.models.request.GetFlowSettingsRequest
import com.welleto.data.network.models.request.LessonStatisticsRequest
import com.welleto.data.network.models.request.LoginRequest
import com.welleto.data.network.models.request.SendQuestionRequest
import com.welleto.data.network.models.response.AppConfigResponse
import com.welleto.data.network.models.response.FlowSettingsResponse
import com.welleto.data.network.models.response.LessonDefinitionDto
import com.welleto.data.network.models.response.LessonsCourseMapItemExtendedDto
import com.welleto.data.network.models.response.LoginResponse
import com.welleto.data.network.models.response.MainMenuItemDto
import com.welleto.data.network.models.response.UserQuestionDto
import com.welleto.data.network.models.response.UserQuestionMessageDto
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The data file. Each lesson holds the keys of both its list item and its lesson definition. */
@Serializable
class BackendData(
    val menus: Map<String, List<MainMenuItemDto>>,
    val lessons: List<JsonObject>,
    val collection: List<String>,
    val collectionMix: List<String>,
    val appConfig: AppConfigResponse,
    val flowSettings: FlowSettingsResponse,
    val users: List<BackendUser>,
)

@Serializable
class BackendUser(
    val email: String,
    val password: String,
    val name: String,
    val isUserRegistered: Boolean,
    val permissions: List<String>,
    val favorites: List<String> = emptyList(),
    val questions: List<UserQuestionDto> = emptyList(),
)

/** Thrown by a call to answer with that HTTP status. */
class BackendException(val status: Int) : Exception("HTTP $status")

/** State is kept per user email; guests keep their favourites under GUEST. */
class BackendState(val data: BackendData) {
    val items = data.lessons.map { backendJson.decodeFromJsonElement(LessonsCourseMapItemExtendedDto.serializer(), it) }
    val definitions = data.lessons.map { backendJson.decodeFromJsonElement(LessonDefinitionDto.serializer(), it) }
    private val tokens = HashMap<String, String>()
    private val favorites = data.users.associate { it.email to it.favorites.toMutableList() }.toMutableMap()
    private val questions = data.users.associate { it.email to it.questions.toMutableList() }
    private val sentQuestions = HashMap<String, MutableList<SendQuestionRequest>>()
    private val statistics = HashMap<String, MutableList<LessonStatisticsRequest>>()
    private val flowSettingsRequests = mutableListOf<GetFlowSettingsRequest>()

    // Read access for tests.
    @Synchronized fun favourites(email: String = GUEST): List<String> = favorites[email].orEmpty().toList()
    @Synchronized fun questions(email: String): List<UserQuestionDto> = questions[email].orEmpty().toList()
    @Synchronized fun sentQuestions(email: String): List<SendQuestionRequest> = sentQuestions[email].orEmpty().toList()
    @Synchronized fun statistics(email: String): List<LessonStatisticsRequest> = statistics[email].orEmpty().toList()
    val flowSettingsCalls: List<GetFlowSettingsRequest> @Synchronized get() = flowSettingsRequests.toList()

    /** The signed-in user's email for an "Authorization: Bearer" header, null for a guest. */
    @Synchronized fun user(authorization: String?): String? =
        authorization?.let { tokens[it.removePrefix("Bearer ").trim()] ?: throw BackendException(401) }

    fun lessons(ids: List<String>) = ids.mapNotNull { id -> items.find { it.lessonDefinitionId == id } }

    fun lesson(id: String) = definitions.find { it.lessonDefinitionId == id } ?: throw BackendException(404)

    @Synchronized fun favoriteLessons(user: String?) = lessons(favorites[user ?: GUEST].orEmpty())

    @Synchronized fun setFavorite(user: String?, lessonId: String, isFavorite: Boolean) {
        lesson(lessonId)
        val ids = favorites.getOrPut(user ?: GUEST) { mutableListOf() }
        ids -= lessonId
        if (isFavorite) ids += lessonId
    }

    @Synchronized fun flowSettings(request: GetFlowSettingsRequest): FlowSettingsResponse {
        flowSettingsRequests += request
        return data.flowSettings.copy(error = 0)
    }

    /** A new session for the user; error 1 for an unknown email or a wrong password. */
    @Synchronized fun login(request: LoginRequest): LoginResponse {
        val user = data.users.find { it.email.equals(request.email.trim(), true) && it.password == request.password }
            ?: return LoginResponse(error = 1)
        val token = UUID.randomUUID().toString()
        tokens[token] = user.email
        // The user's stored favourites go with the session.
        return LoginResponse(0, token, user.name, user.isUserRegistered, user.permissions, favourites(user.email))
    }

    /** Appends a question holding the user's message; false for an empty text. */
    @Synchronized fun sendQuestion(user: String, request: SendQuestionRequest): Boolean {
        if (request.text.isBlank()) return false
        sentQuestions.getOrPut(user) { mutableListOf() } += request
        val list = questions.getValue(user)
        list += UserQuestionDto(
            id = "q-${list.size + 1}",
            title = request.text.take(40),
            lessonDefinitionId = request.lessonDefinitionId,
            messages = listOf(
                UserQuestionMessageDto(
                    type = ChatUserType.user,
                    createDateTime = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.now().withNano(0)),
                    text = request.text,
                ),
            ),
        )
        return true
    }

    @Synchronized fun addStatistics(user: String, request: LessonStatisticsRequest) {
        statistics.getOrPut(user) { mutableListOf() } += request
    }

    companion object {
        const val GUEST = "guest"
    }
}
