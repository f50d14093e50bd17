/*
 * A user's questions as a chat thread. Each question has an id and its messages, and each message
 * is written by the user or by support and may carry attachments. type and id are required. A
 * message without isRead decodes as read, and createDateTime stays a raw string.
 */
package com.welleto.data.network.models.response

import com.welleto.data.network.models.enums.ChatUserType
import kotlinx.serialization.Serializable

@Serializable
data class UserQuestionMessageDto(
    val type: ChatUserType,
    val createDateTime: String? = null,
    val text: String = "",
    val resources: List<MessageAttachmentDto>? = null,
    val isRead: Boolean = true,
)

@Serializable
data class MessageAttachmentDto(
    val url: String? = null,
    val thumbUrl: String = "",
    val isVideo: Boolean = false,
)

@Serializable
data class UserQuestionDto(
    val id: String,
    val title: String? = null,
    val lessonDefinitionId: String? = null,
    val messages: List<UserQuestionMessageDto> = emptyList(),
)
