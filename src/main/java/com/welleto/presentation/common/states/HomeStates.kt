/*
 * State for the home menu grid: its cards, scroll position, permission alert and layout settings.
 */
package com.welleto.presentation.common.states

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.enums.MainMenuItemDisplayType
import com.welleto.data.network.models.enums.MainMenuItemType
import com.welleto.data.network.models.enums.TitleTextAlignType

/** One card of the home menu; parentId is the item's data (child menu id, lesson id or URL). */
data class HomeItem(
    val title: String?,
    val image: String?,
    val type: MainMenuItemType,
    val parentId: String,
    val displayType: MainMenuItemDisplayType?,
    val isCenter: Boolean?,
    val shopUrl: String?,
)

/**
 * gridState is created in the default value, so each instance built without one gets a fresh
 * scroll position, while copy() keeps the same LazyGridState.
 */
data class HomeScreenState(
    val gridState: LazyGridState = LazyGridState(),
    val homeScreenItems: List<HomeItem> = emptyList(),
    val showPermissionsAlert: Boolean = false,
    val alertPermission: EUserPermission? = null,
)

/**
 * Defaults give 8 dp inner padding and left-aligned card titles.
 */
data class HomeConfigurationState(
    val navigationItemInnerPadding: Dp = 8.dp,
    val navigationTitleTextAlignType: TitleTextAlignType = TitleTextAlignType.left,
)
