/*
 * Holds one main menu entry with its type, display type, data string, item count and shop link.
 */
package com.welleto.data.network.models.response

import com.welleto.data.network.models.enums.MainMenuItemDisplayType
import com.welleto.data.network.models.enums.MainMenuItemType
import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializable

/**
 * The alias lets the kotlinx annotation and java.io.Serializable both apply, since they share one
 * simple name.
 */
@KSerializable
data class MainMenuItemDto(
    val title: String,
    val type: MainMenuItemType,
    val displayType: MainMenuItemDisplayType,
    val imageUrl: String?,
    val data: String,
    val itemsNumber: Int,
    val shopUrl: String?,
    val isShopEnabled: Boolean
) : Serializable
