/*
 * Shows a list of guides in a two-column grid with pull-to-refresh, and opens a guide once its
 * lesson definition has loaded. The screen state (list, refresh flag, show-all count, permissions
 * alert) and a LiveData load response come from RegularGuideListScreenViewModel. The lesson
 * definition and a loading flag come from GuideInfoViewModel. Tapping a card hands both view
 * models to onGuideClick. When the loading flag turns false, the second effect picks a destination
 * from the lesson's type and flags. The isStateReset flag blocks that navigation until the first
 * load call has returned.
 */
package com.welleto.presentation.ui.regularGuideListScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.welleto.R
import com.welleto.data.network.models.enums.AnalyticsConstants
import com.welleto.data.network.models.enums.ELessonDefinitionType
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.response.BaseResponse
import com.welleto.presentation.common.components.EmptyViewMessage
import com.welleto.presentation.common.components.FillButton
import com.welleto.presentation.common.components.GuideCard
import com.welleto.presentation.common.components.LoadingIndicator
import com.welleto.presentation.common.components.PermissionsPopup
import com.welleto.presentation.common.components.TopToolBar
import com.welleto.presentation.common.states.RegularGuideListScreen
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.navigation.NavItem
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.util.logEvent
import kotlinx.coroutines.launch

/**
 * Both view models default to hiltViewModel(), so normal navigation passes none. A caller can
 * still inject its own instances.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegularGuideListScreen(
    viewModel: RegularGuideListScreenViewModel = hiltViewModel(),
    guideInfoViewModel: GuideInfoViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on every new state value. Refresh status, list
    // contents, the button count and the alert flag are all read from this one snapshot.
    val state = viewModel.regularGuideListScreenState.collectAsState()
    // Used only to decide whether the full-screen loader replaces the content.
    val stateResponse = viewModel.getGuideListResponse.observeAsState()
    // Read inside the navigation effect. It reflects whatever lesson definition was current when
    // the loading flag changed.
    val lessonState = guideInfoViewModel.lessonDefinitionState.collectAsStateWithLifecycle()

    // The initial value is false, so the flag reads false before the LiveData emits anything. On
    // that first run the navigation effect sees false but does nothing, because isStateReset is
    // still false.
    val isGuideLoading = guideInfoViewModel.isLoading().observeAsState(false)
    var coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val navController = LocalNavController.current
    val pullRefreshState = rememberPullToRefreshState()
    var isStateReset by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition. Plain remember state such as isStateReset starts over on each entry, so the
    // gate closes again until this load finishes.
    LaunchedEffect( Unit) {
        coroutineScope.launch {
            regularGuideListScreenLoad(guideInfoViewModel, viewModel)
            // This is set only after regularGuideListScreenLoad returns. isStateReset is not a key
            // of the effect below, so flipping it does not trigger navigation by itself. Only a
            // later change of the loading flag does.
            isStateReset = true
        }
    }

    // Opens the selected guide once its lesson definition has finished loading
    LaunchedEffect(isGuideLoading.value) {
        // Both conditions must hold: the guide's lesson definition has finished loading, and the
        // screen's own initial load is done.
        if (!isGuideLoading.value && isStateReset) {
            // A noCamera lesson with fewer than two skip resources goes straight to Steps. For
            // example, size 1 opens Steps, while size 2 falls through to the introduction check.
            // The !! means resourcesSkip has to be non-null whenever the type is noCamera.
            if (lessonState.value.type == ELessonDefinitionType.noCamera && lessonState.value.resourcesSkip!!.size < 2
            ) {
                navController.navigate(item = NavItem.Steps)
            } else {
                // If the introduction is hidden, a creativeChallenge opens CreativeGuide and every
                // other type opens Steps. If it is shown, the user always lands on
                // IntroductionStep first.
                when {
                    lessonState.value.hideIntroductionScreen -> {
                        if (lessonState.value.type == ELessonDefinitionType.creativeChallenge) {
                            navController.navigate(item = NavItem.CreativeGuide)
                        } else {
                            navController.navigate(item = NavItem.Steps)
                        }
                    }
                    else -> {
                        navController.navigate(item = NavItem.IntroductionStep)
                    }
                }
            }
        }
    }

    // The container is transparent so that whatever is drawn behind the screen shows through. The
    // back button only pops the back stack.
    Scaffold(modifier = Modifier.fillMaxSize(),
        topBar = {
            TopToolBar(onBackClick = {
                navController.popBackStack()
            })
        },
        containerColor = Color.Transparent) { paddingValues ->
        PullToRefreshBox(
            isRefreshing = state.value.isRefreshing,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier
                .fillMaxSize()
                .padding(top = paddingValues.calculateTopPadding())
                .navigationBarsPadding(),
            state = pullRefreshState,
            contentAlignment = Alignment.TopCenter,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    state = pullRefreshState,
                    isRefreshing = state.value.isRefreshing,
                    containerColor = AppTheme.colors.color_system_primary_contrast_100,
                    color = AppTheme.colors.color_system_primary_100
                )
            }
        ) {

            // The full-screen loader replaces the content only for a load that is not a pull
            // refresh. During a refresh, the pull indicator spins and the existing grid stays
            // visible.
            when {
                stateResponse.value is BaseResponse.Loading && !state.value.isRefreshing -> {
                    LoadingIndicator(modifier = Modifier.fillMaxSize())
                }

                else -> {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        when {
                            // An empty list shows the view model's empty-box texts instead of the
                            // grid. The show-all button is then not rendered either.
                            state.value.guideList.isEmpty() -> {
                                EmptyViewMessage(
                                    message = viewModel.emptyBoxTitle,
                                    messageDescription = viewModel.emptyBoxDescription
                                )
                            }

                            else -> {
                                // weight(1f) makes the grid take the Column's remaining height.
                                // The show-all button below it therefore stays pinned at the
                                // bottom instead of being pushed off screen.
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(2),
                                    modifier = Modifier.weight(1f),
                                    contentPadding = PaddingValues(
                                        horizontal = AppTheme.spacing.extraRegular,
                                        vertical = AppTheme.spacing.extraRegular
                                    ),
                                    verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small),
                                    horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.small)
                                ) {
                                    // The shop link is passed only when the URL is non-empty, shop
                                    // is enabled for the guide and the user has viewShop
                                    // permission. Otherwise webUrl is null, so an empty string or
                                    // a missing permission both yield null.
                                    items(items = state.value.guideList) { realmDto ->
                                        val validShopUrl = realmDto.shopUrl
                                            ?.takeIf { it.isNotEmpty() && realmDto.isShopEnabled }
                                            ?.takeIf { viewModel.hasPermission(EUserPermission.viewShop) }

                                        // Every action is delegated to the view models. Favorite
                                        // state and permission are looked up per card on each
                                        // recomposition.
                                        GuideCard(
                                            title = realmDto.name,
                                            imageUrl = realmDto.imageUrl,
                                            onClick = { viewModel.onGuideClick(realmDto, guideInfoViewModel) },
                                            onToggleFavorite = { viewModel.onFavoriteClick(realmDto) },
                                            titleAlign = viewModel.titleAlignment,
                                            isFavorite = viewModel.getLessonFavoriteState(
                                                realmDto.lessonDefinitionId
                                            ),
                                            isFavoriteEnabled = viewModel.hasPermission(EUserPermission.addLessonToFavorites),
                                            onSecondaryClick = { viewModel.onShopClick() },
                                            webUrl = validShopUrl
                                        )
                                    }
                                }
                                // Shown only when showAllButtonCount is positive, and the count is
                                // formatted into the button label. The click logs an analytics
                                // event first, then opens another instance of this list screen
                                // with collectionMix.
                                if (state.value.showAllButtonCount > 0) {
                                    FillButton(
                                        action = {
                                            logEvent(context, AnalyticsConstants.collection_show_guides_click.value)
                                            navController.navigate(
                                                item = NavItem.RegularGuideList(RegularGuideListScreen.collectionMix)
                                            )
                                        },
                                        modifier = Modifier
                                            .background(
                                                AppTheme.colors.color_system_primary_contrast_100,
                                                RectangleShape
                                            )
                                            .padding(horizontal = 16.dp, vertical = 12.dp)
                                            .fillMaxWidth()
                                            .navigationBarsPadding(),
                                        title = stringResource(
                                            R.string.collections_button_show_all,
                                            state.value.showAllButtonCount
                                        ),
                                        enabled = true
                                    )
                                }
                            }
                        }
                    }
                    // Drawn after the Column inside the refresh box, so it covers the grid while a
                    // tapped guide's lesson definition is loading.
                    if (isGuideLoading.value) {
                        LoadingIndicator(modifier = Modifier.fillMaxSize())
                    }
                    // The popup always concerns the favorites permission. Dismissing it calls
                    // updateShowAlert(false), which clears the flag that shows it.
                    if (state.value.showPermissionsAlert) {
                        PermissionsPopup(
                            onDismiss = { viewModel.updateShowAlert(false) },
                            isUserRegistered = viewModel.isUserRegistered(),
                            permission = EUserPermission.addLessonToFavorites,
                        )
                    }
                }
            }
        }
    }
}
