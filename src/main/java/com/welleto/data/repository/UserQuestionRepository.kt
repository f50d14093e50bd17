/*
 * Forwards sending a user question and listing the user's questions to WelletoApi, returning
 * results unchanged and letting failures propagate to the caller.
 */
package com.welleto.data.repository

import com.welleto.data.network.WelletoApi
import com.welleto.data.network.models.request.GetRequest
import com.welleto.data.network.models.request.SendQuestionRequest

class UserQuestionRepository(private val api: WelletoApi) {
    suspend fun sendQuestion(request: SendQuestionRequest) = api.sendQuestion(request)

    suspend fun getUserQuestions(request: GetRequest) = api.getUserQuestions(request)
}
