/*
 * The lesson definition as the backend returns it. A definition holds one lesson version, which
 * holds its steps and optional groups of step ids. Missing optional keys decode to their defaults.
 * lessonDefinitionId, lessonVersion and lessonVersionId have no default, so decoding fails without
 * them.
 */
package com.welleto.data.network.models.response

import com.welleto.data.network.models.enums.ELessonDefinitionType
import kotlinx.serialization.Serializable

@Serializable
data class LessonDefinitionDto(
    val lessonDefinitionId: String,
    val name: String? = null,
    val type: ELessonDefinitionType? = null,
    val hideIntroductionScreen: Boolean = false,
    val resourcesSkip: List<String>? = null,
    val lessonVersion: LessonVersionDto,
)

@Serializable
data class LessonVersionDto(
    val lessonVersionId: String,
    val openFirstStepInExpandedMode: Boolean = false,
    val groups: List<LessonStepGroupDto>? = null,
    val steps: List<LessonStepDto> = emptyList(),
)

/** A section of the lesson: the steps listed by id belong to it, in order. */
@Serializable
data class LessonStepGroupDto(
    val name: String? = null,
    val stepIds: List<Int> = emptyList(),
)

/**
 * error defaults to 0 and lessonDefinition to null, so an empty object still decodes.
 */
@Serializable
data class LessonDefinitionResponse(val error: Int = 0, val lessonDefinition: LessonDefinitionDto? = null)
