package com.welleto.presentation.navigation

import com.welleto.presentation.common.states.RegularGuideListScreen
import kotlinx.serialization.Serializable

/** The app's destinations, used as type-safe navigation routes. */
@Serializable
sealed interface NavItem {
    @Serializable
    data object Home : NavItem

    @Serializable
    data object ProfileScreen : NavItem

    @Serializable
    data object Steps : NavItem

    @Serializable
    data object CreativeGuide : NavItem

    @Serializable
    data object IntroductionStep : NavItem

    @Serializable
    data object Messages : NavItem

    /** A guide list; request is the list's query (a SearchRequest JSON or a search text). */
    @Serializable
    data class RegularGuideList(
        val regularGuideListScreen: RegularGuideListScreen,
        val request: String? = null,
    ) : NavItem

    @Serializable
    data class WebBrowser(val url: String) : NavItem
}
