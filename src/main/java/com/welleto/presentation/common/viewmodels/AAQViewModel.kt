package com.welleto.presentation.common.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welleto.data.network.models.request.SendQuestionRequest
import com.welleto.data.repository.UserQuestionRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** State of the ask-a-question dialog: a send in progress and the last send's failure. */
data class AAQState(
    val isSending: Boolean = false,
    val sendFailed: Boolean = false,
)

/** Sends the user's question (with the lesson context, when there is one) to the backend. */
class AAQViewModel(
    private val userQuestionRepository: UserQuestionRepository
) : ViewModel() {

    private val _aaqState = MutableStateFlow(AAQState())
    val aaqState = _aaqState.asStateFlow()

    /**
     * Sends [text] (trimmed); blank text and a second send while one runs are ignored. [onSent]
     * runs after the backend accepted the question (HTTP success with error 0).
     */
    fun sendQuestion(
        text: String,
        lessonDefinitionId: String?,
        lessonVersionId: String?,
        activeStep: Int?,
        onSent: () -> Unit,
    ) {
        val question = text.trim()
        if (question.isEmpty() || _aaqState.value.isSending) return
        _aaqState.value = AAQState(isSending = true)
        viewModelScope.launch {
            val sent = try {
                val response = userQuestionRepository.sendQuestion(
                    SendQuestionRequest(question, lessonDefinitionId, lessonVersionId, activeStep)
                )
                response.isSuccessful && response.body()?.error == 0
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                false
            }
            _aaqState.value = AAQState(isSending = false, sendFailed = !sent)
            if (sent) onSent()
        }
    }
}
