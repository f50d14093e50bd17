package com.welleto.presentation.common.states

import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.data.network.models.response.PositionTipDto

/**
 * Voice-over commands. Start serves a step (stepDto, lessonVersionId, textToSpeak) and a tooltip
 * (tooltip, title, description) alike.
 */
sealed class AudioPlayerEvent {
    data object Pause : AudioPlayerEvent()
    data object Play : AudioPlayerEvent()
    data class Seek(val value: Long) : AudioPlayerEvent()
    data class Start(
        val stepDto: LessonStepDto? = null,
        val lessonVersionId: String? = null,
        val textToSpeak: String? = null,
        val tooltip: PositionTipDto? = null,
        val title: String? = null,
        val description: String? = null,
    ) : AudioPlayerEvent()
}
