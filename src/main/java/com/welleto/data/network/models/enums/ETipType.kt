/*
 * Kinds of tip on a step image, decoded by constant name.
 */
package com.welleto.data.network.models.enums

import kotlinx.serialization.Serializable

@Serializable
enum class ETipType {
    text,
    gallery,
    video,
    url,
    contactUs,
}
