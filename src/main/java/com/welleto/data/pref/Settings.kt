/*
 * Serializable user preferences; the language defaults to "en" when missing from the input.
 */
package com.welleto.data.pref

import kotlinx.serialization.Serializable

@Serializable
data class Settings(val lang: String = "en")
