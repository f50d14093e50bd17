/*
 * A media resource; it also implements java.io.Serializable, so it can be put into a Bundle.
 */
package com.welleto.data.network.models.response

import com.welleto.data.network.models.enums.ResourceType
import kotlinx.serialization.Serializable

@Serializable
data class ResourceDto(
    val url: String? = null,
    val type: ResourceType? = null,
) : java.io.Serializable
