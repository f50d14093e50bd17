/*
 * Binds a shared ExoPlayer to a PlayerView inside Compose. One effect loads the URL, but only when
 * it differs from the item already set, so recomposing or coming back to a page does not restart
 * the video. A second effect applies volume, looping and play or pause whenever its inputs change,
 * and leaving the composition pauses the player without releasing it.
 */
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
    videoUrl: String?,
    exoPlayer: ExoPlayer,
    shouldPlay: Boolean,
    modifier: Modifier = Modifier,
    autoPlay: Boolean = false,
    isMuted: Boolean = false,
    isAutomatic: Boolean = false,
    isExpandedScreen: Boolean = false,
    useController: Boolean = true,
) {
    LaunchedEffect(exoPlayer, videoUrl) {
        // Compares against the loaded item's URI; a null or empty URL leaves the player's current
        // item in place.
        if (!videoUrl.isNullOrEmpty() && exoPlayer.currentMediaItem?.localConfiguration?.uri?.toString() != videoUrl) {
            exoPlayer.setMediaItem(MediaItem.fromUri(videoUrl))
            exoPlayer.prepare()
        }
    }
    // Runs again whenever any key changes, so muting or a change of visibility takes effect at
    // once.
    LaunchedEffect(exoPlayer, shouldPlay, isMuted, isAutomatic, autoPlay) {
        exoPlayer.volume = if (isMuted) 0f else 1f
        exoPlayer.repeatMode = if (isAutomatic) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        // When visible but neither autoPlay nor isAutomatic is set, nothing starts, and playback
        // is left to the controller.
        if (!shouldPlay) exoPlayer.pause() else if (autoPlay || isAutomatic) exoPlayer.play()
    }
    DisposableEffect(exoPlayer) {
        // Pauses only; the player stays usable by whoever owns it.
        onDispose { exoPlayer.pause() }
    }

    // Automatic videos hide the controller unless expanded. Expanded videos fit inside the view,
    // and the others are zoomed to fill it, cropping the edges. When the view is released it drops
    // its player reference.
    AndroidView(
        factory = { PlayerView(it) },
        modifier = modifier,
        update = { view ->
            view.player = exoPlayer
            view.useController = useController && (!isAutomatic || isExpandedScreen)
            view.resizeMode = if (isExpandedScreen) AspectRatioFrameLayout.RESIZE_MODE_FIT
            else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        },
        onRelease = { it.player = null }
    )
}
