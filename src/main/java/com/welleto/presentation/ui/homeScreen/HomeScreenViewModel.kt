/*
 * Drives the home screen's menu, one backend main-menu level at a time. loadMenu fetches the level
 * for a parent id (null is the root) in the stored language and turns its items into HomeItem
 * cards in homeScreenState. navIds holds the levels entered and currentParentId the level shown,
 * and navigateBack walks back through them. Sign-in info, favourites and layout config are
 * mirrored from DataStoreManager as they change, and a favourite change is written locally before
 * the backend answers. Search needs getAllLessons to have filled allLessonsResponse; until then
 * performSearch finds nothing.
 */
package com.welleto.presentation.ui.homeScreen

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.enums.MainMenuItemType
import com.welleto.data.network.models.request.GetMainMenuRequest
import com.welleto.data.network.models.request.GetRequest
import com.welleto.data.network.models.request.SetLessonFavoriteStateRequest
import com.welleto.data.network.models.response.LessonsCourseMapItemExtendedDto
import com.welleto.data.network.models.response.MainMenuItemDto
import com.welleto.data.pref.AuthInfo
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.AuthRepository
import com.welleto.data.repository.CoursesRepository
import com.welleto.presentation.common.states.HomeConfigurationState
import com.welleto.presentation.common.states.HomeItem
import com.welleto.presentation.common.states.HomeScreenState
import com.welleto.presentation.util.IfritSearchUtils
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The home menu: one level of the backend's main menu at a time (root, then the children of a
 * courses or course item), favourites, permissions and the lesson search.
 */
@OptIn(FlowPreview::class)
class HomeScreenViewModel(
    // Taken as HomeScreenViewModel_Factory passes them; the menu needs neither.
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") authRepository: AuthRepository,
    private val coursesRepository: CoursesRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    /**
     * Holds the cards, the grid's scroll state and the permission-alert flags; it is changed only
     * through copy, so each change keeps the other fields.
     */
    private val _homeScreenState = MutableStateFlow(HomeScreenState())
    val homeScreenState = _homeScreenState.asStateFlow()

    private val _configurationState = MutableStateFlow(HomeConfigurationState())
    val configurationState = _configurationState.asStateFlow()

    /**
     * Written only by loadMenu, before its request starts.
     */
    private val _canNavigateBack = MutableStateFlow(false)

    /** True while a level below the root menu shows, i.e. while navigateBack has a level to return to. */
    val canNavigateBack: StateFlow<Boolean> = _canNavigateBack.asStateFlow()

    /**
     * Takes every keystroke; the collector started in init sees the query only after it settles.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Replaced as a whole on each performSearch.
     */
    private val _searchResults = MutableStateFlow<List<LessonsCourseMapItemExtendedDto>>(emptyList())
    val searchResults: StateFlow<List<LessonsCourseMapItemExtendedDto>> = _searchResults.asStateFlow()

    /** Every lesson, fetched once for the search; null until fetched. */
    internal var allLessonsResponse: List<LessonsCourseMapItemExtendedDto>? = null

    /**
     * navigateBack reads only parentId; title and type are stored with it.
     */
    private data class NavId(val title: String?, val parentId: String, val type: MainMenuItemType)

    /** The courses levels entered, innermost last; the menu shown is currentParentId's (null = root). */
    private val navIds = mutableListOf<NavId>()
    /**
     * The level the last loadMenu asked for, whether or not its response has arrived.
     */
    private var currentParentId: String? = null
    /**
     * The latest menu load; it is cancelled before the next one starts, so an older load still
     * waiting cannot put its items over a newer level's.
     */
    private var menuJob: Job? = null

    // Snapshot state, so the cards read during composition follow sign-in and favourite changes.
    private var authInfo by mutableStateOf(AuthInfo())
    private var favoriteIds by mutableStateOf(emptyList<String>())

    init {
        // Until the first value arrives, hasPermission and isUserRegistered answer from a default
        // AuthInfo.
        viewModelScope.launch { dataStoreManager.authInfo.collect { authInfo = it } }
        viewModelScope.launch {
            // Favourites are stored as a JSON array of ids; a null result from Gson becomes an
            // empty list.
            dataStoreManager.favoriteGuides.collect { json ->
                favoriteIds = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type) ?: emptyList()
            }
        }
        viewModelScope.launch {
            // The stored padding is a plain number, converted to dp here.
            dataStoreManager.appConfig.collect { config ->
                _configurationState.value = HomeConfigurationState(
                    navigationItemInnerPadding = config.navigationItemInnerPadding.dp,
                    navigationTitleTextAlignType = config.menuItemsTitleAlignment,
                )
            }
        }
        viewModelScope.launch {
            // A query reaches the collector only after it stays unchanged for 300 ms, and not when
            // it equals the last one passed: typing "ab", deleting "b" and typing it again within
            // the window passes "ab" once.
            searchQuery.debounce(SEARCH_DEBOUNCE_MS).distinctUntilChanged()
                .collect(HomeScreenViewModelSearchCollector(this@HomeScreenViewModel))
        }
        // The root level loads as soon as the view model is created.
        loadMenu(null)
    }

    /** Shows the children of a courses or course item (both kinds list them the same way). */
    fun itemSelected(
        parentId: String,
        @Suppress("UNUSED_PARAMETER") type: MainMenuItemType,
        @Suppress("UNUSED_PARAMETER") title: String?,
    ) {
        // navIds is not touched here; the caller records the level with addNavId.
        loadMenu(parentId)
    }

    /** Records an entered courses level, so navigateBack returns to the level above it. */
    fun addNavId(title: String?, parentId: String, type: MainMenuItemType) {
        navIds.add(NavId(title, parentId, type))
    }

    /** Goes one level up; false when the root menu already shows. */
    fun navigateBack(): Boolean {
        // Pops the top level only when it is the one shown. With navIds [A, B] and B shown, B is
        // popped and A loads. With nothing recorded and the root shown, null equals null and the
        // call returns false. With nothing recorded and a child shown, nothing is popped and the
        // root loads.
        if (currentParentId == navIds.lastOrNull()?.parentId) {
            if (navIds.isEmpty()) return false
            navIds.removeAt(navIds.lastIndex)
        }
        loadMenu(navIds.lastOrNull()?.parentId)
        // The load is still running here, so the grid can scroll before the new items arrive.
        resetScrollPosition()
        return true
    }

    fun resetScrollPosition() {
        viewModelScope.launch {
            try {
                // scrollToItem suspends, hence the launch; any failure is only logged.
                _homeScreenState.value.gridState.scrollToItem(0)
            } catch (e: Exception) {
                Log.w(TAG, "Scroll reset failed", e)
            }
        }
    }

    fun refresh() {
        // Reloads whatever currentParentId holds, root included.
        loadMenu(currentParentId)
    }

    /**
     * A user with no permission list has no permission.
     */
    fun hasPermission(permission: EUserPermission): Boolean =
        authInfo.permissions?.contains(permission.value) ?: false

    fun isUserRegistered(): Boolean = authInfo.isUserRegistered

    fun showAlert(permission: EUserPermission) {
        _homeScreenState.update { it.copy(showPermissionsAlert = true, alertPermission = permission) }
    }

    fun dismissAlert() {
        _homeScreenState.update { it.copy(showPermissionsAlert = false, alertPermission = null) }
    }

    /**
     * Reads snapshot state, so a card showing the heart recomposes when favourites change.
     */
    fun getLessonFavoriteState(lessonDefinitionId: String): Boolean = lessonDefinitionId in favoriteIds

    /** Stored locally first, then on the backend, whose answer is written back; a failure undoes the local change. */
    fun setLessonFavoriteState(lessonDefinitionId: String, isFavorite: Boolean) {
        viewModelScope.launch {
            // The local write comes first, so the heart changes before the request returns.
            dataStoreManager.updateFavoriteGuides(lessonDefinitionId, isFavorite)
            try {
                val response = coursesRepository.setLessonFavoriteState(
                    SetLessonFavoriteStateRequest(lessonDefinitionId, isFavorite)
                )
                val body = response.body()
                // Success needs both an HTTP success and error 0 in the body; the lesson id and
                // state the backend returns are then stored.
                if (response.isSuccessful && body?.error == 0) {
                    dataStoreManager.updateFavoriteGuides(body.lessonId, body.isFavorite)
                } else {
                    Log.w(TAG, "Favourite not stored: ${response.message()}")
                    // Undoes the local change by writing the opposite of what was asked.
                    dataStoreManager.updateFavoriteGuides(lessonDefinitionId, !isFavorite)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Favourite not stored", e)
                dataStoreManager.updateFavoriteGuides(lessonDefinitionId, !isFavorite)
            }
        }
    }

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
    }

    suspend fun getAllLessons() {
        try {
            val language = dataStoreManager.settings.first().lang
            val response = coursesRepository.getAllLessonsResponse(GetRequest(language))
            if (response.isSuccessful) {
                // A success with no body stores an empty list; a failure keeps any list already
                // held.
                allLessonsResponse = response.body()?.items.orEmpty()
            } else {
                Log.w(TAG, "Lessons not loaded: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Lessons not loaded", e)
        }
    }

    /** Lessons whose name holds the query, ignoring case; none for a blank query. */
    fun performSearch(query: String) {
        // Whitespace-only queries count as blank.
        _searchResults.value = if (query.isBlank()) {
            emptyList()
        } else {
            // Before getAllLessons has succeeded the list is null, so nothing matches.
            IfritSearchUtils.advancedIfritFilter(query.trim(), allLessonsResponse.orEmpty()) { it.name }
        }
    }

    private fun loadMenu(parentId: String?): Job {
        // Set before the request, so refresh and navigateBack see the new level at once.
        currentParentId = parentId
        _canNavigateBack.value = parentId != null
        menuJob?.cancel()
        return viewModelScope.launch {
            try {
                val language = dataStoreManager.settings.first().lang
                val response = coursesRepository.getMainMenu(GetMainMenuRequest(language, parentId))
                val items = response.body()?.items
                // On any failure the cards of the previous level stay on screen.
                if (response.isSuccessful && items != null) {
                    _homeScreenState.update { state -> state.copy(homeScreenItems = items.map { it.toHomeItem() }) }
                } else {
                    Log.w(TAG, "Menu not loaded: ${response.message()}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Menu not loaded", e)
            }
        }.also { menuJob = it }
    }

    /**
     * The item's data becomes the parentId that itemSelected later loads; the shop link is kept
     * only when isShopEnabled, otherwise null.
     */
    private fun MainMenuItemDto.toHomeItem() = HomeItem(
        title = title,
        image = imageUrl,
        type = type,
        parentId = data,
        displayType = displayType,
        isCenter = null,
        shopUrl = shopUrl.takeIf { isShopEnabled },
    )

    companion object {
        private const val TAG = "HomeScreenViewModel"
        private const val SEARCH_DEBOUNCE_MS = 300L

        // Lives in the companion, so all instances share it. With no collector an emitted click is
        // dropped; the buffer of one lets tryEmit pass a click to a busy collector without
        // suspending.
        private val _lessonClicks = MutableSharedFlow<LessonsCourseMapItemExtendedDto>(extraBufferCapacity = 1)

        /** Lessons tapped in the search results; the home screen opens each one. */
        val lessonClicks: SharedFlow<LessonsCourseMapItemExtendedDto> = _lessonClicks.asSharedFlow()

        // Returns tryEmit's Boolean, false when the buffer is full.
        @JvmStatic
        fun onLessonCourseMapItemClick(item: LessonsCourseMapItemExtendedDto): Any = _lessonClicks.tryEmit(item)

        /** Reloads the menu level shown; returns the load's Job. */
        @JvmStatic
        fun onRefresh(viewModel: HomeScreenViewModel): Any = viewModel.loadMenu(viewModel.currentParentId)
    }
}
