package com.welleto.data.network.models.structures

import com.welleto.data.network.models.enums.ResourceType

/** One page of a gallery tip. */
data class TooltipResourceItem(
    val resourceType: ResourceType?,
    val url: String?,
    val tipDescription: String?,
)
