/*
 * Shows a tip whose handling depends on its type: url tips open their link outside the app and
 * mark the tooltip closed, contactUs tips ask the view model to show a dialog and mark it closed,
 * and any other type draws a rounded overlay holding a gallery, video or text body. All of these
 * paths use one TooltipViewModel. Its audio player state is collected here and passed to each
 * body, together with a single play toggle. Playback pauses on a lifecycle pause only when
 * shouldPauseOnPause is set, and the player is released when this composable leaves the
 * composition.
 */
package com.welleto.presentation.ui.stepsScreen.components.tooltips

import android.webkit.URLUtil
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import com.welleto.data.network.models.enums.ETipType
import com.welleto.data.network.models.response.PositionTipDto
import com.welleto.presentation.common.states.AudioPlayerEvent
import com.welleto.presentation.common.states.AudioPlayerState
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.stepsScreen.components.steps.ComposableLifecycle
import com.welleto.presentation.util.openExternalURL

/**
 * The shouldPauseOnPause flag does two jobs: it controls pausing on lifecycle pause, and it is
 * forwarded to the gallery and text bodies (as showPlayButton for text).
 */
@Composable
fun Tooltip(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    tooltip: PositionTipDto,
    title: String?,
    shouldPauseOnPause: Boolean,
    model: TooltipViewModel = hiltViewModel()
) {

    val context = LocalContext.current

    val type = tooltip.type
    val state = model.audioPlayerState.collectAsState()

    // Only ON_PAUSE is handled, and nothing resumes playback on ON_RESUME, so audio stays paused
    // until the user taps play again.
    ComposableLifecycle { _, event ->
        if (shouldPauseOnPause && event == Lifecycle.Event.ON_PAUSE) {
            model.onAction(AudioPlayerEvent.Pause)
        }
    }

    // Maps the current player state to the next event, so one button handles start, pause and
    // resume. For example, STOPPED sends Start with this tip, the title and an empty description,
    // and a second tap while PLAYING sends Pause. A tap while LOADING does nothing.
    val onPlay: () -> Unit = {
        when (state.value) {
            AudioPlayerState.PLAYING -> model.onAction(AudioPlayerEvent.Pause)
            AudioPlayerState.PAUSED -> model.onAction(AudioPlayerEvent.Play)
            AudioPlayerState.STOPPED -> model.onAction(AudioPlayerEvent.Start(tooltip = tooltip, title = title, description = ""))
            AudioPlayerState.LOADING -> { /* No action */
            }
        }
    }

    // Keyed on Unit, so releaseAll runs once, when Tooltip leaves the composition, not on each
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            model.releaseAll()
        }
    }

    // The url and contactUs branches only update view-model state and emit no UI of their own.
    when (type) {
        ETipType.url -> {
            // When the url is null or invalid, nothing is opened and the open flag is left as it
            // was.
            if (URLUtil.isValidUrl(tooltip.url)) {
                tooltip.url?.let { openExternalURL(it, context) }
                model.updateIsTooltipOpen(false)
            }
        }

        ETipType.contactUs -> {
            model.updateShowAaqDialog(true)
            model.updateIsTooltipOpen(false)
        }

        else -> {
            // When tipData is empty, nothing is drawn. This check also guards every tipData[0]
            // read below.
            if (tooltip.tipData.isNotEmpty()) {
                // Icons are hidden for as long as a tip body is being drawn.
                model.updateHideIcons(true)
                Box(
                    modifier = modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .background(
                            AppTheme.colors.color_image_overlay_primary_60_0d7,
                            shape = RoundedCornerShape(
                                16.dp
                            )
                        )
                        .padding(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier,

                        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top),
                        horizontalAlignment = Alignment.Start
                    ) {
                        when (type) {
                            ETipType.gallery -> {
                                GalleryTooltipType(
                                    tooltip = tooltip,
                                    onClose = onClose,
                                    onPlay = onPlay,
                                    shouldPauseOnPause = shouldPauseOnPause,
                                    audioState = state.value
                                )
                            }

                            ETipType.video -> {
                                // A non-empty tip url wins over the first entry's resource url. If
                                // both are missing, VideoTooltipType receives null.
                                val videoUrl = if (!tooltip.url.isNullOrEmpty()) {
                                    tooltip.url
                                } else {
                                    tooltip.tipData[0].tipResource?.url
                                }
                                VideoTooltipType(videoUrl, onClose = onClose)
                            }

                            ETipType.text -> {
                                // A text tip with two or more entries is shown with the gallery
                                // body instead of plain text.
                                if (tooltip.tipData.size > 1) {
                                    GalleryTooltipType(
                                        tooltip = tooltip,
                                        onClose = onClose,
                                        onPlay = onPlay,
                                        shouldPauseOnPause = shouldPauseOnPause,
                                        audioState = state.value
                                    )
                                } else {
                                    val tipText = tooltip.tipData[0].tipText
                                    // With a single entry, non-empty text is shown as text.
                                    // Otherwise a non-empty resource url falls back to the gallery
                                    // body. If neither is present, the column stays empty.
                                    if (!tipText.isNullOrEmpty()) {
                                        TextTooltipType(
                                            text = tipText,
                                            onClose = onClose,
                                            onPlay = onPlay,
                                            showPlayButton = shouldPauseOnPause,
                                            audioPlayerState = state.value
                                        )
                                    } else {
                                        val tipResourceUrl = tooltip.tipData[0].tipResource?.url
                                        if (tipResourceUrl?.isNotEmpty() == true) {
                                            GalleryTooltipType(
                                                tooltip = tooltip,
                                                onClose = onClose,
                                                onPlay = onPlay,
                                                shouldPauseOnPause = shouldPauseOnPause,
                                                audioState = state.value
                                            )
                                        }
                                    }
                                }
                            }

                            else -> {

                            }
                        }
                    }
                }
            }
        }


    }

}
