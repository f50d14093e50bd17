/*
 * One lesson step and its parts: texts, resources, image tips, and extra data holding a materials
 * list or a question. Every property has a default, so an empty JSON object decodes to step 0 with
 * nothing in it. autoPlay and muted stay null when absent, so "not set" can be told apart from
 * false.
 */
package com.welleto.data.network.models.response

import kotlinx.serialization.Serializable

@Serializable
data class LessonStepDto(
    val stepId: Int = 0,
    val texts: List<LessonStepTextDto>? = null,
    val resources: List<ResourceDto>? = null,
    val tips: List<PositionTipDto>? = null,
    val extraData: LessonStepExtraDataDto? = null,
    val isCustomWebPageStep: Boolean = false,
    val autoPlay: Boolean? = null,
    val muted: Boolean? = null,
)

@Serializable
data class LessonStepTextDto(val text: String? = null)

@Serializable
data class LessonStepExtraDataDto(
    val extraDataMaterials: ExtraDataMaterialsDto? = null,
    val extraDataQuestion: ExtraDataQuestionDto? = null,
)

@Serializable
data class ExtraDataMaterialsDto(val materials: List<MaterialDto>? = null)

/**
 * type has no default, so a missing or unknown material type fails decoding of the whole step.
 */
@Serializable
data class MaterialDto(val type: com.welleto.data.network.models.enums.EMaterialType, val text: String? = null)

@Serializable
data class ExtraDataQuestionDto(val question: String? = null)
