/*
 * List screen state whose getters expose three fields under second names; both names read the same
 * value.
 */
package com.welleto.presentation.common.states

import com.welleto.data.network.models.response.LessonsCourseMapItemExtendedDto

data class RegularGuideListScreenState(
    val items: List<LessonsCourseMapItemExtendedDto> = emptyList(),
    val count: Int = 0,
    val isRefreshing: Boolean = false,
    val showAlert: Boolean = false,
) {
    /**
     * These getters have no backing field, so copy() changes them through items, count and
     * showAlert.
     */
    val guideList get() = items
    val showAllButtonCount get() = count
    val showPermissionsAlert get() = showAlert
}
