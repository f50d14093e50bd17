/*
 * Shows the home menu as a two-column grid of cards built from the view model's home screen state,
 * and sends each tap to an action chosen by the item's type. Opening a courses level selects it,
 * records a navigation entry and resets the scroll. A single course is selected without a
 * navigation entry. The aaq item opens a support dialog, url items open in the browser, and every
 * other type asks the guide info view model for a lesson definition. When a permission is missing,
 * the view model records an alert, and this screen shows a popup until that alert state is
 * cleared.
 */
package com.welleto.presentation.ui.homeScreen.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.enums.MainMenuItemDisplayType
import com.welleto.data.network.models.enums.MainMenuItemType
import com.welleto.presentation.common.components.CustomerSupportView
import com.welleto.presentation.common.components.GuideCard
import com.welleto.presentation.common.components.PermissionsPopup
import com.welleto.presentation.common.states.DialogType
import com.welleto.presentation.common.states.HomeItem
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.homeScreen.HomeScreenViewModel
import com.welleto.presentation.util.openExternalURL

/**
 * Both view models default to Hilt instances, so callers and previews may pass their own.
 */
@Composable
fun MenuDisplay(
    modifier: Modifier = Modifier,
    viewModel: HomeScreenViewModel = hiltViewModel(),
    guideInfoViewModel: GuideInfoViewModel = hiltViewModel(),
) {
    // The grid state comes from this state, so the view model owns the scroll position and
    // resetScrollPosition can move it.
    val homeScreenState = viewModel.homeScreenState.collectAsStateWithLifecycle()
    val configurationState = viewModel.configurationState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Saved across recreation, so an open support dialog survives a configuration change.
    var aaqSelected = rememberSaveable { mutableStateOf(false) }
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        state = homeScreenState.value.gridState,
        contentPadding = PaddingValues(AppTheme.spacing.extraRegular),
        verticalArrangement = Arrangement.spacedBy(configurationState.value.navigationItemInnerPadding),
        horizontalArrangement = Arrangement.spacedBy(configurationState.value.navigationItemInnerPadding),
    ) {
        // A null isCenter counts as false. The card also falls back to short when displayType is
        // null.
        items(homeScreenState.value.homeScreenItems, span = { item ->
            // Long and centered items take the full row width
            val isCenter = item.isCenter ?: false;
            GridItemSpan(if (item.displayType == MainMenuItemDisplayType.long || isCenter) 2 else 1)
        }) { state ->
            GuideCard(
                title = state.title,
                imageUrl = state.image,
                onClick = {
                    when (state.type) {
                        // itemSelected takes (parentId, type, title), but addNavId takes (title,
                        // parentId, type); keep the two argument orders apart when editing.
                        MainMenuItemType.courses -> {
                            viewModel.itemSelected(
                                state.parentId, state.type, state.title
                            )
                            viewModel.addNavId(
                                state.title, state.parentId, state.type
                            )
                            viewModel.resetScrollPosition()
                        }

                        // Unlike courses, this does not call addNavId, so opening a course adds no
                        // navigation entry.
                        MainMenuItemType.course -> {
                            viewModel.itemSelected(
                                state.parentId, state.type, state.title
                            )
                            viewModel.resetScrollPosition()
                        }

                        MainMenuItemType.aaq -> {
                            val permissionType = EUserPermission.askQuestion
                            // Without askQuestion the dialog never opens; showAlert fills the
                            // alert state read below, and the labelled return leaves only this
                            // click lambda.
                            if (viewModel.hasPermission(permissionType).not()) {
                                viewModel.showAlert(permissionType)
                                return@GuideCard
                            }
                            aaqSelected.value = true
                        }

                        // For url items, parentId itself is passed as the address.
                        MainMenuItemType.url -> openExternalURL(state.parentId, context)
                        else -> guideInfoViewModel.getLessonDefinition(
                            state.parentId.toString()
                        )
                    }
                },
                onToggleFavorite = menuItemAction(
                    viewModel,
                    state,
                ),
                modifier = Modifier,
                displayType = state.displayType ?: MainMenuItemDisplayType.short,
                itemType = state.type,
                titleAlign = configurationState.value.navigationTitleTextAlignType,
                isFavorite = viewModel.getLessonFavoriteState(state.parentId.toString()),
                isFavoriteEnabled = viewModel.hasPermission(EUserPermission.addLessonToFavorites),
                onSecondaryClick = menuDismissAction(viewModel),
                webUrl = state.shopUrl
            )
        }
    }
    // Drawn after the grid rather than inside it, so the dialog does not scroll with the cards;
    // dismissing it clears the saved flag.
    if (aaqSelected.value) {
        CustomerSupportView(onDismiss = { aaqSelected.value = false }, dialogType = DialogType.aaq)
    }
    // Both conditions must hold; the null check is what keeps the later !! on alertPermission from
    // throwing.
    if (homeScreenState.value.showPermissionsAlert && homeScreenState.value.alertPermission != null) {
        // Closing calls dismissAlert, and the popup stays visible until the view model's state no
        // longer meets the condition above.
        PermissionsPopup(
            onDismiss = {
                viewModel.dismissAlert()
            },
            isUserRegistered = viewModel.isUserRegistered(),
            permission = homeScreenState.value.alertPermission!!
        )
    }
}

/** The card's heart: stores the new favourite state locally and on the backend. */
fun menuItemAction(viewModel: HomeScreenViewModel, item: HomeItem): (Boolean) -> Unit = {
    viewModel.setLessonFavoriteState(item.parentId, it)
}

/** The card's heart without the favourites permission: shows the permission popup. */
fun menuDismissAction(viewModel: HomeScreenViewModel): () -> Unit = {
    viewModel.showAlert(EUserPermission.addLessonToFavorites)
}

/** The home's back action: returns to the level above; false at the top level. */
fun menuDisplayAction(viewModel: HomeScreenViewModel): Any = viewModel.navigateBack()
