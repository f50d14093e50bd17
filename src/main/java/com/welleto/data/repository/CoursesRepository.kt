/*
 * Thin suspend wrappers that forward course and lesson requests to WelletoApi one to one. Each
 * returns the API method's result unchanged, and any exception from the call reaches the caller,
 * since nothing here catches it.
 */
package com.welleto.data.repository

import com.welleto.data.network.WelletoApi
import com.welleto.data.network.models.request.GetLessonDefinitionRequest
import com.welleto.data.network.models.request.GetMainMenuRequest
import com.welleto.data.network.models.request.GetRequest
import com.welleto.data.network.models.request.LessonStatisticsRequest
import com.welleto.data.network.models.request.SetLessonFavoriteStateRequest

class CoursesRepository(private val api: WelletoApi) {
    suspend fun getCollection(request: GetRequest) = api.getCollection(request)

    suspend fun getFavoriteLessons(request: GetRequest) = api.getFavoriteLessons(request)

    /**
     * The API method it calls is named getAllLessons, not getAllLessonsResponse.
     */
    suspend fun getAllLessonsResponse(request: GetRequest) = api.getAllLessons(request)

    /**
     * The expression body spans two lines but still only forwards the call.
     */
    suspend fun setLessonFavoriteState(request: SetLessonFavoriteStateRequest) =
        api.setLessonFavoriteState(request)

    suspend fun getMainMenu(request: GetMainMenuRequest) = api.getMainMenu(request)

    suspend fun getLessonDefinition(request: GetLessonDefinitionRequest) = api.getLessonDefinition(request)

    /**
     * The request goes to the API exactly as built by the caller; the repository adds no fields.
     */
    suspend fun postLessonStatistics(request: LessonStatisticsRequest) = api.postLessonStatistics(request)
}
