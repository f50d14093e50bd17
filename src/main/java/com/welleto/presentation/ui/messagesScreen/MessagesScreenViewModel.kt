/*
 * Loads the signed-in user's questions once, when the view model is created. The user's name is
 * stored first and does not depend on the request, so it still shows when the request fails. A
 * failed or empty response leaves the question list empty and is only logged.
 */
package com.welleto.presentation.ui.messagesScreen

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welleto.data.network.models.request.GetRequest
import com.welleto.data.network.models.response.UserQuestionDto
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.UserQuestionRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Starts empty, which is what the screen shows until the request answers.
 */
data class MessagesState(
    val questions: List<UserQuestionDto> = emptyList(),
    val userName: String = "",
)

/** The signed-in user's questions with their message threads, and the user's name. */
class MessagesScreenViewModel(
    private val userQuestionRepository: UserQuestionRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    private val _messagesState = MutableStateFlow(MessagesState())
    val messagesState: StateFlow<MessagesState> = _messagesState.asStateFlow()

    init {
        viewModelScope.launch {
            // Waits for the stored auth info's first value; a missing name becomes "".
            val userName = dataStoreManager.authInfo.first().userName.orEmpty()
            _messagesState.update { it.copy(userName = userName) }
            try {
                val language = dataStoreManager.settings.first().lang
                val response = userQuestionRepository.getUserQuestions(GetRequest(language))
                val questions = response.body()?.items
                // A missing items list counts as a failure, just as an HTTP error does.
                if (response.isSuccessful && questions != null) {
                    _messagesState.update { it.copy(questions = questions) }
                } else {
                    Log.w(TAG, "Questions not loaded: ${response.message()}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Questions not loaded", e)
            }
        }
    }

    private companion object {
        const val TAG = "MessagesScreenViewModel"
    }
}
