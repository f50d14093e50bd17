/*
 * Renders one chat message: a header row with avatar, sender name and date, then the trimmed
 * message text, then a 240dp square tile for each attached resource. Whether the message comes
 * from support sets the side it aligns to, the order of the header items and which side gets the
 * 36dp text inset. Tapping a tile reports that resource's position through onItemExpand, so the
 * caller decides how to show it expanded.
 */
package com.welleto.presentation.ui.messagesScreen.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.decode.Decoder
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.request.videoFrameMicros
import com.welleto.R
import com.welleto.data.network.models.enums.ChatUserType
import com.welleto.data.network.models.response.UserQuestionMessageDto
import com.welleto.presentation.common.components.UserProfilePicture
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.util.getDateTimeByLocal
import com.welleto.presentation.util.linkify
import java.time.format.DateTimeFormatter

/**
 * The index given to onItemExpand is the position within message.resources, not a position in the
 * conversation.
 */
@Composable
fun MessageItem(
    message: UserQuestionMessageDto,
    username: String,
    showUnreadLabel: Boolean = false,
    onItemExpand: (index: Int) -> Unit
) {
    // Every type other than support is laid out as the user's own message, on the end side.
    val isSupport = message.type == ChatUserType.support
    val context = LocalContext.current

    // Null when the message has no creation time, in which case the date slot in the header emits
    // nothing.
    val formattedDate = message.createDateTime?.let {
        getDateTimeByLocal(it, DateTimeFormatter.ofPattern("MMM d,"))
    }
    // The header pieces are kept as composable lambdas, ordered avatar, name, date, so the same
    // items can be emitted forward or backward without duplicating their code.
    val userInfo = listOf<@Composable () -> Unit>(
        {
            UserProfilePicture(message.type)
        },
        {
            // Support messages show a fixed resource label in place of the passed username; either
            // name is kept to one ellipsized line.
            Text(
                text = if (isSupport) stringResource(
                    R.string.inbox_messages_detail_support_name
                )
                else username,
                modifier = Modifier,
                color = AppTheme.colors.color_primary_100,
                style = AppTheme.typography.accentSmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        {
            formattedDate?.let {
                Text(
                    text = it,
                    color = AppTheme.colors.color_primary_100,
                    style = AppTheme.typography.regular
                )
            }
        }
    )
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (isSupport) Alignment.Start else Alignment.End,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // When requested, the unread marker sits above this message's header inside the same
        // column.
        if (showUnreadLabel) UnreadLabel()
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Support reads avatar, name, date from the start edge; own messages reverse to date,
            // name, avatar so the avatar lands on the end edge. asReversed gives a reversed view
            // rather than a new list.
            val data = if (isSupport) userInfo else userInfo.asReversed()
            data.forEach { element ->
                element.invoke()
            }
        }

        // Skipped for empty text so attachment-only messages show no empty text block; the 36dp
        // inset sits on the side away from the sender.
        if (message.text.isNotEmpty()) SelectionContainer(
            modifier = Modifier
                .align(if (isSupport) Alignment.Start else Alignment.End)
                .padding(
                    start = if (isSupport) 0.dp else 36.dp,
                    end = if (isSupport) 36.dp else 0.dp
                )
        ) {
            // Surrounding whitespace is trimmed before linkify runs, so leading or trailing blank
            // lines are never shown.
            Text(
                text = message.text.trim().linkify(context),
                color = AppTheme.colors.color_text_main_100,
                style = AppTheme.typography.regular,
                textAlign = TextAlign.Start
            )
        }
        // A null or empty resource list draws nothing below the text.
        message.resources?.let {
            if (it.isNotEmpty()) it.forEachIndexed { index, resource ->
                val thumbNailLink = resource.thumbUrl
                // Without a thumbnail, load the original (first video frame for videos)
                val imageModel = thumbNailLink.ifEmpty {
                    if (resource.isVideo) {
                        // Remembered so that recomposition does not build a new decoder factory
                        // each time; because this call sits inside a loop and a branch, its
                        // remembered slot follows its call position.
                        val decoderFactory = remember {
                            Decoder.Factory { result, options, _ ->
                                VideoFrameDecoder(result.source, options)
                            }
                        }
                        // videoFrameMicros takes microseconds: 10000 * 1000 = 10,000,000 µs, so
                        // the preview frame is taken 10 seconds into the video.
                        ImageRequest.Builder(context)
                            .data(resource.url)
                            .videoFrameMicros(10000 * 1000)
                            .decoderFactory(decoderFactory)
                            .build()
                    } else {
                        ImageRequest.Builder(context)
                            .data(resource.url)
                            .build()
                    }
                }
                // The whole tile, image and play icon together, is the click target;
                // contentAlignment centres the icon over the image.
                Box(
                    modifier = Modifier.clickable {
                        onItemExpand(index)
                    },
                    contentAlignment = Alignment.Center
                ) {
                    // Crop fills the fixed 240dp square whatever the source's aspect ratio; the
                    // placeholder colour shows until loading finishes.
                    AsyncImage(
                        model = imageModel,
                        contentDescription = "attached resource",
                        contentScale = ContentScale.Crop,
                        placeholder = ColorPainter(AppTheme.colors.color_system_disabled_100),
                        modifier = Modifier
                            .size(240.dp)
                            .clip(shape = RoundedCornerShape(4.dp))
                    )
                    // The play icon marks every video, whether its preview comes from a thumbnail
                    // link or from a decoded frame.
                    if (resource.isVideo) Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.play_video),
                        contentDescription = "play video icon",
                        modifier = Modifier.size(24.dp),
                        tint = AppTheme.colors.color_image_overlay_secondary_100
                    )
                }
            }
        }
    }
}
