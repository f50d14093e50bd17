package com.welleto.presentation.common.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.welleto.data.network.models.enums.ResourceType
import com.welleto.data.network.models.response.LessonStepDto

/** Keeps one ExoPlayer per step id, so a step's video survives paging and expanding. */
class VideoPlayerViewModel(
    private val context: Context,
) : ViewModel() {

    private val players = mutableMapOf<Int, ExoPlayer>()

    /** Gives every step whose first resource is a video a prepared player on that video. */
    fun initializePlayer(steps: List<LessonStepDto>) {
        steps.forEach { step ->
            val resource = step.resources?.firstOrNull()
            val url = resource?.url
            val isVideo = resource?.type == ResourceType.video || resource?.type == ResourceType.automaticVideo
            if (isVideo && !url.isNullOrEmpty()) {
                val player = createAndGet(step.stepId)
                if (player.mediaItemCount == 0) {
                    player.setMediaItem(MediaItem.fromUri(url))
                    player.volume = if (step.muted == true) 0f else 1f
                    player.prepare()
                }
            }
        }
    }

    fun createAndGet(stepId: Int): ExoPlayer =
        players.getOrPut(stepId) { ExoPlayer.Builder(context).build() }

    fun releaseAllPlayers() {
        players.values.forEach { it.release() }
        players.clear()
    }

    override fun onCleared() {
        releaseAllPlayers()
    }
}
