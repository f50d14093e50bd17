/*
 * Short or long display of a main menu item, decoded by name.
 */
package com.welleto.data.network.models.enums

import kotlinx.serialization.Serializable

@Serializable
enum class MainMenuItemDisplayType {
    short,
    long,
}
