package com.welleto.presentation.common.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.ApplicationRepository
import com.welleto.presentation.common.states.AudioPlayerEvent
import com.welleto.presentation.common.states.AudioPlayerState
import com.welleto.presentation.common.states.TooltipState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/** State of the open tip of a step: which tip and gallery page show, its players and its voice-over. */
class TooltipViewModel(
    private val context: Context,
    private val applicationRepository: ApplicationRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    private val _tooltipState = MutableStateFlow(TooltipState())
    val tooltipState = _tooltipState.asStateFlow()

    private val voiceOver = VoiceOverPlayer(context, applicationRepository, dataStoreManager, viewModelScope)
    val audioPlayerState: StateFlow<AudioPlayerState> = voiceOver.state
        .map { it.playerAction }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AudioPlayerState.STOPPED)

    /** One player per gallery page, kept until releaseAll. */
    private val players = mutableMapOf<Int, ExoPlayer>()

    /**
     * Start reads the description aloud; without one, the tip's texts, and without those, the
     * title.
     */
    fun onAction(event: AudioPlayerEvent) {
        val text = (event as? AudioPlayerEvent.Start)?.let { start ->
            start.description?.takeIf { it.isNotBlank() }
                ?: start.tooltip?.tipData?.mapNotNull { it.tipText }?.filter { it.isNotBlank() }
                    ?.joinToString("\n")?.takeIf { it.isNotBlank() }
                ?: start.title
        }
        voiceOver.onAction(event, text)
    }

    /** Frees every gallery player and stops the voice-over. */
    fun releaseAll() {
        players.values.forEach { it.release() }
        players.clear()
        voiceOver.release()
    }

    fun createAndGet(page: Int): ExoPlayer =
        players.getOrPut(page) { ExoPlayer.Builder(context).build() }

    fun updateIsTooltipOpen(isOpen: Boolean) {
        _tooltipState.update { it.copy(isTooltipOpen = isOpen) }
    }

    fun updateHideIcons(hide: Boolean) {
        _tooltipState.update { it.copy(hideIcons = hide) }
    }

    fun updateShowAaqDialog(show: Boolean) {
        _tooltipState.update { it.copy(showAaqDialog = show) }
    }

    fun updateTooltipIndex(index: Int) {
        _tooltipState.update { it.copy(tooltipIndex = index) }
    }

    fun updateTooltipDataIndex(index: Int) {
        _tooltipState.update { it.copy(tooltipDataIndex = index) }
    }

    /** Closes the tip and shows the icons again, as on a step change. */
    fun resetTooltipState() {
        _tooltipState.update {
            it.copy(isTooltipOpen = false, tooltipIndex = -1, tooltipDataIndex = 0, hideIcons = false)
        }
    }

    override fun onCleared() {
        releaseAll()
    }
}
