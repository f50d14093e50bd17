package com.welleto.data.network.models.response

import com.welleto.data.network.models.enums.ETipType
import kotlinx.serialization.Serializable

/**
 * A tip placed on a step image; positionX and positionY are fractions (0..1) of the image size.
 */
@Serializable
data class PositionTipDto(
    val type: ETipType? = null,
    val url: String? = null,
    val title: String? = null,
    val positionX: Float = 0f,
    val positionY: Float = 0f,
    val tipData: List<TipDataDto> = emptyList(),
)

@Serializable
data class TipDataDto(
    val tipText: String? = null,
    val tipResource: ResourceDto? = null,
)
