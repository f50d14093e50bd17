/*
 * Plain data holders for a guide lesson screen: its definition, version, pager UI and statistics
 * counters. Every field has a default, so each type can be built empty before any data arrives.
 */
package com.welleto.presentation.common.states

import com.welleto.data.network.models.enums.ELessonDefinitionType
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.data.network.models.response.LessonStepGroupDto

/**
 * Every field is optional, so GuideLessonDefinitionState() can exist before a definition is
 * loaded.
 */
data class GuideLessonDefinitionState(
    val lessonDefinitionId: String? = null,
    val lessonDefinitionName: String? = null,
    val lessonVersionId: String? = null,
    val type: ELessonDefinitionType? = null,
    val resourcesSkip: List<String>? = null,
    val hideIntroductionScreen: Boolean = false,
)

/**
 * This lessonVersionId is separate from the one in GuideLessonDefinitionState, and nothing in
 * these types keeps the two equal.
 */
data class LessonVersionState(
    val lessonVersionId: String? = null,
    val groups: List<LessonStepGroupDto>? = null,
    val openFirstStepInExpandedMode: Boolean = false,
)

/** pagerSteps holds the lesson's steps followed by one page for the finishing step. */
data class GuideUIState(
    val pagerSteps: List<LessonStepDto>? = null,
    val hasMaterials: Boolean = false,
    val showPermissionsAlert: Boolean = false,
    val alertPermission: EUserPermission? = null,
    val descriptionHidden: Boolean = false,
)

/** lastViewedStep is 1-based; totalSteps counts the distinct steps viewed while counting ran. */
data class LessonStatisticsState(
    val lessonDefinitionId: String? = null,
    val stepsLength: Int? = null,
    val lastViewedStep: Int = 0,
    val totalSteps: Int? = null,
    val hasSendLessonStatisticsPermission: Boolean = false,
)
