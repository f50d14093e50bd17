package com.welleto.data.network.models.enums

/**
 * value is the permission's name as the backend lists it in the user's permissions.
 */
enum class EUserPermission(val value: String) {
    askQuestion("askQuestion"),
    addLessonToFavorites("addLessonToFavorites"),
    viewShop("viewShop"),
    sendLessonStatistics("sendLessonStatistics"),
}
