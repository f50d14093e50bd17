/*
 * What a main menu item leads to, decoded by constant name.
 */
package com.welleto.data.network.models.enums

import kotlinx.serialization.Serializable

@Serializable
enum class MainMenuItemType {
    project,
    courses,
    course,
    aaq,
    url,
}
