/*
 * Kind of a step or tip resource, decoded by constant name.
 */
package com.welleto.data.network.models.enums

import kotlinx.serialization.Serializable

@Serializable
enum class ResourceType {
    image,
    video,
    automaticVideo,
    webPage,
}
