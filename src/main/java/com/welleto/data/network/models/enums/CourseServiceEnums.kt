/*
 * Groups the course map enums: whether an item is a lesson or a course, and its display size.
 */
package com.welleto.data.network.models.enums

import kotlinx.serialization.Serializable

object CourseServiceEnums {
    @Serializable
    enum class EMapItemType {
        lesson,
        course,
    }

    @Serializable
    enum class EMapItemVisualSizeType {
        small,
        large,
    }
}
