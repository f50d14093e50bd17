/*
 * Declares the backend's HTTP endpoints for Retrofit to implement. Each method is a suspend POST,
 * and its request object is serialized as the JSON body. Each returns Retrofit's Response wrapper,
 * so an HTTP error status does not throw: callers check isSuccessful and a body that may be null.
 * Network failures still throw. Paths are relative to the base URL given when the client is built.
 */
package com.welleto.data.network

import com.welleto.data.network.models.request.GetFlowSettingsRequest
import com.welleto.data.network.models.request.GetLessonDefinitionRequest
import com.welleto.data.network.models.request.GetMainMenuRequest
import com.welleto.data.network.models.request.GetRequest
import com.welleto.data.network.models.request.LessonStatisticsRequest
import com.welleto.data.network.models.request.LoginRequest
import com.welleto.data.network.models.request.SearchRequest
import com.welleto.data.network.models.request.SendQuestionRequest
import com.welleto.data.network.models.request.SetLessonFavoriteStateRequest
import com.welleto.data.network.models.request.TextToSpeechRequest
import com.welleto.data.network.models.response.AppConfigResponse
import com.welleto.data.network.models.response.ErrorResponse
import com.welleto.data.network.models.response.FlowSettingsResponse
import com.welleto.data.network.models.response.GetFavoriteLessonsResponse
import com.welleto.data.network.models.response.LessonDefinitionResponse
import com.welleto.data.network.models.response.LoginResponse
import com.welleto.data.network.models.response.MainMenuResponse
import com.welleto.data.network.models.response.SearchCountResponse
import com.welleto.data.network.models.response.SearchResponse
import com.welleto.data.network.models.response.SetLessonFavoriteStateResponse
import com.welleto.data.network.models.response.UserQuestionsResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend's endpoints; every call posts a JSON body. */
interface WelletoApi {
    /**
     * Course collection; it decodes to the same SearchResponse type as the inspiration collection
     * and search.
     */
    @POST("courses/collection")
    suspend fun getCollection(@Body request: GetRequest): Response<SearchResponse>

    /**
     * Favorites share GetFavoriteLessonsResponse with getAllLessons, so both yield course map
     * items.
     */
    @POST("courses/favorites")
    suspend fun getFavoriteLessons(@Body request: GetRequest): Response<GetFavoriteLessonsResponse>

    @POST("courses/lessons")
    suspend fun getAllLessons(@Body request: GetRequest): Response<GetFavoriteLessonsResponse>

    /**
     * The answer echoes the lesson id and its new favorite state together with an error code.
     */
    @POST("courses/setFavorite")
    suspend fun setLessonFavoriteState(@Body request: SetLessonFavoriteStateRequest): Response<SetLessonFavoriteStateResponse>

    /**
     * parentId defaults to null in GetMainMenuRequest and is then sent as JSON null.
     */
    @POST("courses/mainMenu")
    suspend fun getMainMenu(@Body request: GetMainMenuRequest): Response<MainMenuResponse>

    @POST("courses/lessonDefinition")
    suspend fun getLessonDefinition(@Body request: GetLessonDefinitionRequest): Response<LessonDefinitionResponse>

    /**
     * Only an error code comes back; ErrorResponse treats 0 as success.
     */
    @POST("courses/lessonStatistics")
    suspend fun postLessonStatistics(@Body request: LessonStatisticsRequest): Response<ErrorResponse>

    @POST("inspiration/collectionCount")
    suspend fun getCollectionCount(@Body request: GetRequest): Response<SearchCountResponse>

    @POST("inspiration/collection")
    suspend fun getInspirationCollection(@Body request: GetRequest): Response<SearchResponse>

    @POST("inspiration/search")
    suspend fun search(@Body request: SearchRequest): Response<SearchResponse>

    /**
     * This call is keyed by customer id and device language, not by the stored language setting.
     */
    @POST("application/flowSettings")
    suspend fun getFlowSettings(@Body request: GetFlowSettingsRequest): Response<FlowSettingsResponse>

    @POST("application/config")
    suspend fun getAppConfig(@Body request: GetRequest): Response<AppConfigResponse>

    /**
     * The audio comes back as a raw ResponseBody, not decoded JSON; the caller must read it and
     * close it.
     */
    @POST("application/textToSpeech")
    suspend fun textToSpeech(@Body request: TextToSpeechRequest): Response<ResponseBody>

    /**
     * The auth interceptor still adds an Authorization header here if a token is already stored.
     */
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @POST("questions/send")
    suspend fun sendQuestion(@Body request: SendQuestionRequest): Response<ErrorResponse>

    @POST("questions/list")
    suspend fun getUserQuestions(@Body request: GetRequest): Response<UserQuestionsResponse>
}
