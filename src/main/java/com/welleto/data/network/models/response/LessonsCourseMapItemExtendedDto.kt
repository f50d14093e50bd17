/*
 * Holds one course map item (its lesson, type, visual size, image and shop link) for kotlinx
 * decoding and Java object serialization.
 */
package com.welleto.data.network.models.response

import com.welleto.data.network.models.enums.CourseServiceEnums
import kotlinx.serialization.Serializable

/**
 * id has a default, so input that omits it still decodes and leaves id null.
 */
@Serializable
data class LessonsCourseMapItemExtendedDto(
    val name: String?,
    val lessonDefinitionId: String,
    val mapItemType: CourseServiceEnums.EMapItemType,
    val imageUrl: String?,
    val mapItemVisualSizeType: CourseServiceEnums.EMapItemVisualSizeType,
    val shopUrl: String?,
    val isShopEnabled: Boolean,
    val id: Int? = null
) : java.io.Serializable
