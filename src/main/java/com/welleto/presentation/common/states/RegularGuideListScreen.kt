/*
 * A serializable enum of guide list kinds; kotlinx serialization writes each value by its name.
 */
package com.welleto.presentation.common.states

import kotlinx.serialization.Serializable

@Serializable
enum class RegularGuideListScreen {
    favorite,
    collection,
    collectionMix,
    inspirationMix,
    lessonSearch,
}
