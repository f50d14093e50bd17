/*
 * Holds the data of one lesson and exposes it as state flows, so every screen of that lesson reads
 * the same copy. getLessonDefinition reads the language from settings and fetches the lesson. On
 * an accepted reply, applyLesson fills the definition, version and UI states, and the app config
 * is applied again. The init collectors keep sign-in info and app config current for the view
 * model's whole life. resetLessonState undoes what applyLesson set, so a caller can reset before
 * loading and tell a fresh lesson from an old one.
 */
package com.welleto.presentation.common.viewmodels

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.request.GetLessonDefinitionRequest
import com.welleto.data.network.models.request.LessonStatisticsRequest
import com.welleto.data.network.models.response.LessonDefinitionDto
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.data.pref.AppConfig
import com.welleto.data.pref.AuthInfo
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.CoursesRepository
import com.welleto.presentation.common.states.AppConfigurationState
import com.welleto.presentation.common.states.GuideLessonDefinitionState
import com.welleto.presentation.common.states.GuideUIState
import com.welleto.presentation.common.states.LessonStatisticsState
import com.welleto.presentation.common.states.LessonVersionState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The lesson being opened, shared by every screen of that lesson (one instance per activity):
 * its definition, version, pager steps and the app configuration the steps need.
 */
class GuideInfoViewModel(
    private val context: Context,
    private val coursesRepository: CoursesRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    /**
     * Replaced whole, never copied field by field, by applyLesson and resetLessonState; screens
     * watch it to learn that a lesson has arrived.
     */
    private val _lessonDefinitionState = MutableStateFlow(GuideLessonDefinitionState())
    val lessonDefinitionState = _lessonDefinitionState.asStateFlow()

    private val _lessonVersionState = MutableStateFlow(LessonVersionState())
    val lessonVersionState = _lessonVersionState.asStateFlow()

    /**
     * Read synchronously at construction, so the first frame already shows the stored choice;
     * false when nothing was ever stored.
     */
    private val _guideUIState = MutableStateFlow(
        GuideUIState(descriptionHidden = preferences(context).getBoolean(KEY_DESCRIPTION_HIDDEN, false))
    )
    val guideUIState = _guideUIState.asStateFlow()

    private val _appConfigurationState = MutableStateFlow(AppConfigurationState())
    val appConfigurationState = _appConfigurationState.asStateFlow()

    /** The page the steps pager opens on: 0 for a newly loaded lesson, then the last page shown. */
    var startingStep = 0
        /**
         * Only updateLessonNavInfo, applyLesson and resetLessonState write it; it is a plain
         * field, so changing it triggers no recomposition.
         */
        private set

    /**
     * Set through value both before and inside the coroutine; that works because viewModelScope
     * runs on the main dispatcher.
     */
    private val _isLoading = MutableLiveData(false)

    // Snapshot state, so composables that ask isUserRegistered follow a sign-in.
    private var authInfo by mutableStateOf(AuthInfo())

    init {
        // Both collectors run until the view model is cleared, so a sign-in or config change
        // reaches the state without a lesson load.
        viewModelScope.launch { dataStoreManager.authInfo.collect { authInfo = it } }
        viewModelScope.launch { dataStoreManager.appConfig.collect { applyAppConfig(it) } }
    }

    fun isLoading(): LiveData<Boolean> = _isLoading

    /** Loads a lesson; isLoading is true until it is in (or failed, which changes nothing else). */
    fun getLessonDefinition(lessonDefinitionId: String) {
        // Raised before launching, so an observer never sees a finished load before the new
        // request has started.
        _isLoading.value = true
        viewModelScope.launch {
            try {
                // Suspends until settings emit once, then uses that language for this request
                // only.
                val language = dataStoreManager.settings.first().lang
                val response = coursesRepository.getLessonDefinition(
                    GetLessonDefinitionRequest(language, lessonDefinitionId)
                )
                val lesson = response.body()?.lessonDefinition
                // All three conditions must hold. For example, HTTP 200 with error 1 takes the
                // else branch: it is logged and leaves every state as it was, so a lesson applied
                // earlier stays.
                if (response.isSuccessful && response.body()?.error == 0 && lesson != null) {
                    applyLesson(lesson)
                    // Applies the latest stored config right after the lesson, so the steps get
                    // current flags even if the collector has not emitted yet.
                    applyAppConfig(dataStoreManager.appConfig.first())
                } else {
                    Log.w(TAG, "Lesson $lessonDefinitionId not loaded: ${response.message()}")
                }
            } catch (e: Exception) {
                // Network or parsing errors are only logged; apart from isLoading, nothing
                // changes.
                Log.e(TAG, "Lesson $lessonDefinitionId not loaded", e)
            }
            // Reached after both branches and after the catch, so the flag falls back to false
            // once the request ends.
            _isLoading.value = false
        }
    }

    /** Clears the loaded lesson, so no screen opens an old one. */
    fun resetLessonState() {
        _lessonDefinitionState.value = GuideLessonDefinitionState()
        _lessonVersionState.value = LessonVersionState()
        // Only lesson fields and the alert are cleared; descriptionHidden is kept, because it is
        // the user's choice across lessons.
        _guideUIState.update {
            it.copy(pagerSteps = null, hasMaterials = false, showPermissionsAlert = false, alertPermission = null)
        }
        startingStep = 0
    }

    fun updateLessonNavInfo(page: Int) {
        startingStep = page
    }

    /** The user's choice is kept across lessons and app starts. */
    fun updateDescriptionHiddenState(hidden: Boolean, context: Context) {
        // apply() writes in the background; the state below updates at once, without waiting for
        // the write.
        preferences(context).edit().putBoolean(KEY_DESCRIPTION_HIDDEN, hidden).apply()
        _guideUIState.update { it.copy(descriptionHidden = hidden) }
    }

    fun isUserRegistered(): Boolean = authInfo.isUserRegistered

    /**
     * A null permission list counts as no permission, so the result is false.
     */
    fun hasPermission(permission: EUserPermission): Boolean =
        authInfo.permissions?.contains(permission.value) ?: false

    fun showAlert(permission: EUserPermission) {
        _guideUIState.update { it.copy(showPermissionsAlert = true, alertPermission = permission) }
    }

    fun dismissAlert() {
        _guideUIState.update { it.copy(showPermissionsAlert = false, alertPermission = null) }
    }

    /** Posted in this activity-wide scope, so it completes after the steps screen has left. */
    fun postLessonStatistics(state: LessonStatisticsState) {
        viewModelScope.launch {
            try {
                val response = coursesRepository.postLessonStatistics(
                    LessonStatisticsRequest(
                        lessonDefinitionId = state.lessonDefinitionId,
                        stepsLength = state.stepsLength,
                        lastViewedStep = state.lastViewedStep,
                        totalSteps = state.totalSteps,
                    )
                )
                // Only an HTTP failure is logged here; the body's error field is not checked.
                if (!response.isSuccessful) Log.w(TAG, "Statistics not posted: ${response.message()}")
            } catch (e: Exception) {
                Log.e(TAG, "Statistics not posted", e)
            }
        }
    }

    private fun applyLesson(lesson: LessonDefinitionDto) {
        val version = lesson.lessonVersion
        // A null resourcesSkip becomes an empty list, so readers never get null from this state.
        _lessonDefinitionState.value = GuideLessonDefinitionState(
            lessonDefinitionId = lesson.lessonDefinitionId,
            lessonDefinitionName = lesson.name,
            lessonVersionId = version.lessonVersionId,
            type = lesson.type,
            resourcesSkip = lesson.resourcesSkip.orEmpty(),
            hideIntroductionScreen = lesson.hideIntroductionScreen,
        )
        _lessonVersionState.value = LessonVersionState(
            lessonVersionId = version.lessonVersionId,
            groups = version.groups,
            openFirstStepInExpandedMode = version.openFirstStepInExpandedMode,
        )
        // The last page is always the finishing step.
        _guideUIState.update {
            // Five steps from the server give six pages; the sixth is a default LessonStepDto. An
            // alert left from the previous lesson is cleared here.
            it.copy(
                pagerSteps = version.steps + LessonStepDto(),
                hasMaterials = version.steps.any { step -> step.extraData?.extraDataMaterials != null },
                showPermissionsAlert = false,
                alertPermission = null,
            )
        }
        // A newly applied lesson opens on its first page, whatever page the previous lesson ended
        // on.
        startingStep = 0
    }

    private fun applyAppConfig(config: AppConfig) {
        _appConfigurationState.value = AppConfigurationState(
            isTextToSpeechEnabled = config.isTextToSpeechEnabled,
            askAQuestionAvailable = config.askAQuestionAvailable,
            isFreezeEnabled = config.isFreezeEnabled,
        )
    }

    private companion object {
        const val TAG = "GuideInfoViewModel"
        const val KEY_DESCRIPTION_HIDDEN = "description_hidden"

        /**
         * Every call opens the same private preferences file, so reads at construction see values
         * written by updateDescriptionHiddenState.
         */
        fun preferences(context: Context) = context.getSharedPreferences("guide_ui", Context.MODE_PRIVATE)
    }
}
