/*
 * Renders play/pause and a seek slider for a player whose state, position and duration all come
 * from the caller. The only state held here is the thumb position during a drag. With no drag
 * active, the slider follows currentPosition. A drag takes over the thumb, and on release the
 * dragged value goes once to onSeek before the slider follows the player again. Playback starts
 * and pauses only through the caller's onClick.
 */
package com.welleto.presentation.ui.stepsScreen.components.steps

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.welleto.R
import com.welleto.presentation.common.states.AudioPlayerState
import com.welleto.presentation.theme.AppTheme

/**
 * The step's voice-over: a play/pause button (disabled while the audio loads) and a position
 * slider in milliseconds; letting go of the slider seeks there.
 */
@Composable
fun VoiceOverSlider(
    onClick: () -> Unit,
    onSeek: (Long) -> Unit,
    playerAction: AudioPlayerState,
    currentPosition: Long,
    totalDuration: Long,
    modifier: Modifier = Modifier,
) {
    // Only PLAYING shows the pause icon; every other state, LOADING included, shows play.
    val isPlaying = playerAction == AudioPlayerState.PLAYING
    // Holds the thumb while it is dragged; null follows the player.
    var dragPosition by remember { mutableStateOf<Float?>(null) }
    // Keeps the range non-empty: a zero or negative duration becomes 1ms, so 0f..duration stays
    // valid while the slider is disabled.
    val duration = totalDuration.coerceAtLeast(1L).toFloat()

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button is off only while loading; in any other state a tap goes straight to onClick.
        IconButton(onClick = onClick, enabled = playerAction != AudioPlayerState.LOADING) {
            Icon(
                imageVector = ImageVector.vectorResource(
                    if (isPlaying) R.drawable.text_to_speech_pause else R.drawable.text_to_speech_play
                ),
                contentDescription = if (isPlaying) "voice over pause" else "voice over play",
                tint = AppTheme.colors.color_system_primary_100,
                modifier = Modifier.size(24.dp)
            )
        }
        // The value is clamped to the range, so a position past the reported duration pins the
        // thumb at the end; e.g. 5000ms of a 4000ms track shows at 4000.
        Slider(
            value = (dragPosition ?: currentPosition.toFloat()).coerceIn(0f, duration),
            onValueChange = { dragPosition = it },
            onValueChangeFinished = {
                dragPosition?.let { onSeek(it.toLong()) }
                dragPosition = null
            },
            valueRange = 0f..duration,
            enabled = totalDuration > 0L,
            modifier = Modifier.weight(1f)
        )
    }
}
