/*
 * Kinds of lesson, decoded from the JSON by constant name.
 */
package com.welleto.data.network.models.enums

import kotlinx.serialization.Serializable

@Serializable
enum class ELessonDefinitionType {
    regular,
    noCamera,
    creativeChallenge,
}
