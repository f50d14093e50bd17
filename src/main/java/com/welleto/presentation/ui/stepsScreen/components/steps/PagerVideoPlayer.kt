package com.welleto.presentation.ui.stepsScreen.components.steps

import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * Shows a video on the given player (kept by a view model, which also releases it). It plays only
 * while shouldPlay (the page is visible); it starts by itself when autoPlay or isAutomatic is set,
 * and an automatic video loops.
 */
@OptIn(UnstableApi::class)
@Composable
fun PagerVideoPlayer(
    videoUrl: String? = null,
    exoPlayer: ExoPlayer? = null,
    shouldPlay: Boolean = false,
    modifier: Modifier = Modifier,
    autoPlay: Boolean = false,
    isMuted: Boolean = false,
    isAutomatic: Boolean = false,
    isExpandedScreen: Boolean = false,
    useController: Boolean = true,
) {
    val activePlayer = exoPlayer ?: return

    LaunchedEffect(activePlayer, videoUrl) {
        if (!videoUrl.isNullOrEmpty() && activePlayer.currentMediaItem?.localConfiguration?.uri?.toString() != videoUrl) {
            activePlayer.setMediaItem(MediaItem.fromUri(videoUrl))
            activePlayer.prepare()
        }
    }
    LaunchedEffect(activePlayer, shouldPlay, isMuted, isAutomatic, autoPlay) {
        activePlayer.volume = if (isMuted) 0f else 1f
        activePlayer.repeatMode = if (isAutomatic) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        if (!shouldPlay) activePlayer.pause() else if (autoPlay || isAutomatic) activePlayer.play()
    }
    DisposableEffect(activePlayer) {
        onDispose { activePlayer.pause() }
    }

    AndroidView(
        factory = { PlayerView(it) },
        modifier = modifier,
        update = { view ->
            view.player = activePlayer
            view.useController = useController && (!isAutomatic || isExpandedScreen)
            view.resizeMode = if (isExpandedScreen) AspectRatioFrameLayout.RESIZE_MODE_FIT
            else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        },
        onRelease = { it.player = null }
    )
}
