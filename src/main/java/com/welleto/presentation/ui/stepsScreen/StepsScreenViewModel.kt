package com.welleto.presentation.ui.stepsScreen

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.data.network.models.response.LessonStepGroupDto
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.ApplicationRepository
import com.welleto.presentation.common.states.AudioPlayerEvent
import com.welleto.presentation.common.states.LessonStatisticsState
import com.welleto.presentation.common.states.StepLockInfo
import com.welleto.presentation.common.states.StepSectionInfo
import com.welleto.presentation.common.states.StepsState
import com.welleto.presentation.common.viewmodels.VoiceOverPlayer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** State of the steps screen: active step, dialogs, per-step image lock, voice-over and statistics. */
class StepsScreenViewModel(
    private val context: Context,
    private val applicationRepository: ApplicationRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    private val _stepsState = MutableStateFlow(StepsState())
    val stepsState = _stepsState.asStateFlow()

    private val _lessonStatisticsState = MutableStateFlow(LessonStatisticsState())
    val lessonStatisticsState = _lessonStatisticsState.asStateFlow()

    private val voiceOver = VoiceOverPlayer(context, applicationRepository, dataStoreManager, viewModelScope)
    val playerState = voiceOver.state

    // Snapshot state, so composables that read a step's lock info follow its changes.
    private val stepLocks = mutableStateMapOf<Int, StepLockInfo>()

    private var isCountingStatistics = false
    private val viewedSteps = mutableSetOf<Int>()
    private var isPlayerEnabled = true

    init {
        // Read before the screen's first effect, which checks the permission once when it opens.
        val authInfo = runBlocking { dataStoreManager.authInfo.first() }
        _lessonStatisticsState.update {
            it.copy(
                hasSendLessonStatisticsPermission =
                    authInfo.permissions?.contains(EUserPermission.sendLessonStatistics.value) ?: false
            )
        }
        viewModelScope.launch {
            dataStoreManager.appConfig.collect { config ->
                _stepsState.update { it.copy(isFreezeEnabled = config.isFreezeEnabled) }
            }
        }
    }

    fun getStepLockInfo(stepId: Int?): StepLockInfo = stepId?.let { stepLocks[it] } ?: StepLockInfo()

    fun updateImageScale(stepId: Int, scale: Float) {
        stepLocks[stepId] = getStepLockInfo(stepId).copy(scale = scale)
    }

    fun toggleImageLock(stepId: Int) {
        val info = getStepLockInfo(stepId)
        stepLocks[stepId] = info.copy(isLocked = !info.isLocked)
    }

    /**
     * Where the active step sits among the lesson's sections (groups): the group holding its step
     * id, numbered from 1, and the step's 1-based place in it; null when no group holds it (e.g.
     * the finishing page). A materials step gets its own title, so hasMaterials changes no count.
     */
    fun getStepSectionInfo(
        steps: List<LessonStepDto>,
        groups: List<LessonStepGroupDto>,
        @Suppress("UNUSED_PARAMETER") hasMaterials: Boolean,
    ): StepSectionInfo? {
        val stepId = steps.getOrNull(_stepsState.value.activeStep)?.stepId ?: return null
        val groupIndex = groups.indexOfFirst { stepId in it.stepIds }
        if (groupIndex < 0) return null
        val group = groups[groupIndex]
        return StepSectionInfo(
            sectionName = group.name,
            sectionNr = groupIndex + 1,
            sectionCurrStep = group.stepIds.indexOf(stepId) + 1,
            sectionTotalSteps = group.stepIds.size,
        )
    }

    /** A new step stops the previous step's voice-over. */
    fun updateActiveStep(step: Int) {
        if (step != _stepsState.value.activeStep) voiceOver.release()
        _stepsState.update { it.copy(activeStep = step) }
        if (isCountingStatistics) countStep(step)
    }

    fun updateIsImageExpanded(isExpanded: Boolean) {
        _stepsState.update { it.copy(isImageExpanded = isExpanded) }
    }

    fun updateShowDialog(show: Boolean) {
        _stepsState.update { it.copy(showDialog = show) }
    }

    fun updateIsPreviewExpanded(isExpanded: Boolean) {
        _stepsState.update { it.copy(isPreviewExpanded = isExpanded) }
    }

    /** Counting runs from open or resume until pause; a new lesson starts a new count. */
    fun startStatistics(lessonDefinitionId: String, stepsLength: Int?) {
        if (_lessonStatisticsState.value.lessonDefinitionId != lessonDefinitionId) viewedSteps.clear()
        _lessonStatisticsState.update { it.copy(lessonDefinitionId = lessonDefinitionId, stepsLength = stepsLength) }
        isCountingStatistics = true
        countStep(_stepsState.value.activeStep)
    }

    fun stopStatistics() {
        isCountingStatistics = false
    }

    /** A disabled player (a tip is open) pauses the voice-over and ignores Play and Start. */
    fun togglePlayerEnabled(isEnabled: Boolean) {
        isPlayerEnabled = isEnabled
        if (!isEnabled) voiceOver.pause()
    }

    fun onAction(event: AudioPlayerEvent) {
        if (!isPlayerEnabled && (event is AudioPlayerEvent.Start || event == AudioPlayerEvent.Play)) return
        voiceOver.onAction(event, (event as? AudioPlayerEvent.Start)?.textToSpeak)
    }

    private fun countStep(step: Int) {
        viewedSteps.add(step)
        _lessonStatisticsState.update { it.copy(lastViewedStep = step + 1, totalSteps = viewedSteps.size) }
    }

    override fun onCleared() {
        voiceOver.release()
    }
}
