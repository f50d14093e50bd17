/*
 * Loads and holds the list of guides or lessons for one of five screen kinds, chosen by the
 * `regularGuideListScreen` argument in saved state. The `init` block reads the language, auth info
 * and title alignment from `DataStoreManager`, then calls `loadData`, which hands off to one
 * loader per screen kind. Each loader first posts `Loading` to `getGuideListResponse`, then writes
 * the fetched items into `regularGuideListScreenState`. It ends with `Success` or `Error`, and on
 * every path it clears `isRefreshing`, which `refreshPage` sets. Lesson search keeps all lessons
 * in a companion-object cache that every instance in the process shares for five minutes.
 * `language` and `authInfo` are `lateinit` and set only inside the `init` coroutine, so
 * `hasPermission` and `isUserRegistered` throw `UninitializedPropertyAccessException` if called
 * before that coroutine has read them.
 */
package com.welleto.presentation.ui.regularGuideListScreen

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welleto.R
import com.welleto.data.network.models.enums.AnalyticsConstants
import com.welleto.data.network.models.enums.EUserPermission
import com.welleto.data.network.models.enums.TitleTextAlignType
import com.welleto.data.network.models.request.GetRequest
import com.welleto.data.network.models.request.SearchRequest
import com.welleto.data.network.models.request.SetLessonFavoriteStateRequest
import com.welleto.data.network.models.response.BaseResponse
import com.welleto.data.network.models.response.LessonsCourseMapItemExtendedDto
import com.welleto.data.pref.AuthInfo
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.CoursesRepository
import com.welleto.data.repository.InspirationRepository
import com.welleto.presentation.common.states.RegularGuideListScreen
import com.welleto.presentation.common.states.RegularGuideListScreenState
import com.welleto.presentation.navigation.NavItem
import com.welleto.presentation.util.IfritSearchUtils
import com.welleto.presentation.util.logEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

/**
 * Takes its screen kind and optional request string from the navigation arguments in
 * `SavedStateHandle`, and its data from the two repositories and `DataStoreManager`.
 */
class RegularGuideListScreenViewModel(
    private val context: Context,
    private val coursesRepository: CoursesRepository,
    private val inspirationRepository: InspirationRepository,
    private val dataStoreManager: DataStoreManager,
    state: SavedStateHandle,
) : ViewModel() {

    /**
     * Set from the settings flow in `init`, and sent in every `GetRequest`; no loader runs before
     * it is assigned, because `loadData` is called only after this read.
     */
    private lateinit var language: String
    /**
     * Read by `hasPermission` and `isUserRegistered`; accessing it before the `init` coroutine
     * assigns it throws.
     */
    private lateinit var authInfo: AuthInfo

    /**
     * Single source of UI state; every update uses `update` with `copy`, so fields a loader does
     * not touch keep their earlier values.
     */
    private val _regularGuideListScreenState = MutableStateFlow(RegularGuideListScreenState())
    val regularGuideListScreenState = _regularGuideListScreenState.asStateFlow()

    /**
     * Carries the load status (`Loading`, `Success`, `Error`) separately from the item list; the
     * public property is the same `MutableLiveData` object as the private one.
     */
    private val _getGuideListResponse = MutableLiveData<BaseResponse<*>>()
    val getGuideListResponse: MutableLiveData<BaseResponse<*>> = _getGuideListResponse

    /**
     * Holds the outcome of the last favorite toggle from `setLessonFavoriteState`.
     */
    private val _setLessonFavoriteStateResponse = MutableLiveData<BaseResponse<*>>()

    /**
     * Required argument: `!!` throws `NullPointerException` at construction if the key is absent.
     */
    private val screenType =
        state.get<RegularGuideListScreen>("regularGuideListScreen")!!
    /**
     * Optional; `inspirationMix` decodes it as a JSON `SearchRequest` and `lessonSearch` treats it
     * as the search text.
     */
    private val screenRequest = state.get<String>("request")
    val srcScreen = NavItem.RegularGuideList(screenType, screenRequest)
    /**
     * Stays `left` until the `init` coroutine replaces it with the value from the app config.
     */
    var titleAlignment = TitleTextAlignType.left

    /**
     * The `when` is exhaustive over the enum, so adding a screen kind requires a branch here, in
     * `emptyBoxDescription` and in `loadData`.
     */
    val emptyBoxTitle = when (screenType) {
        RegularGuideListScreen.favorite -> R.string.favorites_empty_title
        RegularGuideListScreen.collection, RegularGuideListScreen.collectionMix -> R.string.collections_empty_title
        RegularGuideListScreen.inspirationMix -> R.string.default_empty_text
        RegularGuideListScreen.lessonSearch -> R.string.lesson_search_empty_title
    }
    val emptyBoxDescription = when (screenType) {
        RegularGuideListScreen.favorite -> R.string.favorites_empty_text
        RegularGuideListScreen.collection, RegularGuideListScreen.collectionMix -> R.string.collections_empty_text
        RegularGuideListScreen.inspirationMix -> R.string.default_empty_text
        RegularGuideListScreen.lessonSearch -> R.string.lesson_search_empty_description
    }

    /**
     * The three `first()` calls run one after the other, and `loadData` waits for all of them, so
     * every loader sees `language` set.
     */
    init {
        viewModelScope.launch {
            language = dataStoreManager.settings.first().lang
            authInfo = dataStoreManager.authInfo.first()
            titleAlignment = dataStoreManager.appConfig.first().menuItemsTitleAlignment
            loadData()
        }
    }

    /**
     * For the collection screen, fills both the item list and the total `count` from two
     * endpoints.
     */
    private fun getCollection() {
        _getGuideListResponse.value = BaseResponse.Loading()
        viewModelScope.launch {
            try {
                // The two requests run one after the other. Success requires both to succeed, and
                // the error message is taken from the first response that failed.
                val collectionResponse = coursesRepository.getCollection(GetRequest(language))
                val collectionCountResponse =
                    inspirationRepository.getCollectionCount(GetRequest(language))

                // A successful response with a null body still counts as success and gives an
                // empty list and a count of 0.
                if (collectionResponse.isSuccessful && collectionCountResponse.isSuccessful) {
                    _getGuideListResponse.value = BaseResponse.Success()

                    val collectionResponseBody = collectionResponse.body()
                    val collectionCountResponseBody = collectionCountResponse.body()

                    _regularGuideListScreenState.update {
                        it.copy(
                            items = collectionResponseBody?.items.orEmpty(),
                            count = collectionCountResponseBody?.count ?: 0,
                            isRefreshing = false
                        )
                    }
                } else {
                    // If the collection call succeeded but the count call failed, the count call's
                    // message is used; if the collection call failed, its message is used whatever
                    // the count call returned.
                    _getGuideListResponse.value =
                        BaseResponse.Error((if (collectionResponse.isSuccessful) collectionCountResponse else collectionResponse).message())
                    _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
                }
            } catch (e: Exception) {
                _getGuideListResponse.value = BaseResponse.Error(e.message)
                _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
            }
        }
    }

    /**
     * Unlike `getCollection`, this fetches only the inspiration collection and leaves `count` at
     * its previous value.
     */
    private fun getCollectionMix() {
        _getGuideListResponse.value = BaseResponse.Loading()
        viewModelScope.launch {
            try {
                val response = inspirationRepository
                    .getCollection(GetRequest(language))

                if (response.isSuccessful) {
                    _getGuideListResponse.value = BaseResponse.Success()
                    val body = response.body()
                    _regularGuideListScreenState.update {
                        it.copy(
                            items = body?.items.orEmpty(),
                            isRefreshing = false
                        )
                    }
                } else {
                    _getGuideListResponse.value = BaseResponse.Error(response.message())
                    _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
                }
            } catch (e: Exception) {
                _getGuideListResponse.value = BaseResponse.Error(e.message)
                _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
            }
        }
    }

    /**
     * Loads the user's favorite lessons; a null body shows an empty list as a success.
     */
    private fun getFavoriteLessons() {
        _getGuideListResponse.value = BaseResponse.Loading()
        viewModelScope.launch {
            try {
                val response = coursesRepository.getFavoriteLessons(GetRequest(language))
                if (response.isSuccessful) {
                    _getGuideListResponse.value = BaseResponse.Success()

                    val body = response.body()
                    _regularGuideListScreenState.update {
                        it.copy(
                            items = body?.items.orEmpty(),
                            isRefreshing = false
                        )
                    }
                } else {
                    _getGuideListResponse.value =
                        BaseResponse.Error(response.message())
                    _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
                }
            } catch (e: Exception) {
                _getGuideListResponse.value = BaseResponse.Error(e.message)
                _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
            }
        }
    }

    /**
     * Sends the screen request as a search query and shows the returned items.
     */
    private fun getInspirationMix() {
        _getGuideListResponse.value = BaseResponse.Loading()
        viewModelScope.launch {
            try {
                // A missing request becomes `"{}"`, which decodes to a `SearchRequest` built from
                // its default field values; malformed JSON throws here and ends in the catch as an
                // `Error`.
                val request = Json.decodeFromString<SearchRequest>(screenRequest ?: "{}")
                val response = inspirationRepository.search(request)
                if (response.isSuccessful) {
                    _getGuideListResponse.value = BaseResponse.Success()

                    val body = response.body()
                    _regularGuideListScreenState.update {
                        it.copy(
                            items = body?.items.orEmpty(),
                            isRefreshing = false
                        )
                    }
                } else {
                    _getGuideListResponse.value =
                        BaseResponse.Error(response.message())
                    _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
                }
            } catch (e: Exception) {
                _getGuideListResponse.value = BaseResponse.Error(e.message)
                _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
            }
        }
    }

    /**
     * Handles search for the lesson search screen.
     *
     * Responsibilities:
     * - Shows a single lesson when the request starts with the lesson id prefix
     * - Validates search term length (2+ characters)
     * - Filters cached lessons, loading all lessons when the cache is empty or expired
     * - Handles cache hits and misses with appropriate loading states
     * - Updates UI with search results or empty state
     * - Manages error states and loading indicators
     */
    private fun getLessonsSearchResults() {
        // The untrimmed text is kept because the length checks below look at it as well as the
        // trimmed term.
        val original = screenRequest ?: ""
        val searchTerm = original.trim()

        // Example: `"  lessonId: 42 "` trims to `"lessonId: 42"`, then loses the prefix to give `"
        // 42"`, which trims to the id `"42"`.
        if (searchTerm.startsWith(LESSON_ID_PREFIX)) {
            val lessonId = searchTerm.removePrefix(LESSON_ID_PREFIX).trim()
            _getGuideListResponse.value = BaseResponse.Loading()

            // On a cache hit the result is set synchronously, so `Loading` and `Success` are
            // posted in the same call and no coroutine starts.
            getCachedLessons()?.let { cachedLessons ->
                val lesson = cachedLessons.firstOrNull { it.lessonDefinitionId == lessonId }

                _regularGuideListScreenState.update {
                    it.copy(
                        items = if (lesson != null) listOf(lesson) else emptyList(),
                        isRefreshing = false
                    )
                }
                _getGuideListResponse.value = BaseResponse.Success()
                return
            }

            // On a miss all lessons are fetched and cached, even though only one is shown, so a
            // later search within five minutes can use the cache.
            viewModelScope.launch {
                try {
                    val response = coursesRepository.getAllLessonsResponse(GetRequest(language))

                    if (response.isSuccessful) {
                        val body = response.body()
                        val allLessons = body?.items.orEmpty()
                        setCachedLessons(allLessons)

                        val lesson = allLessons.firstOrNull { it.lessonDefinitionId == lessonId }

                        _regularGuideListScreenState.update {
                            it.copy(
                                items = if (lesson != null) listOf(lesson) else emptyList(),
                                isRefreshing = false
                            )
                        }
                        _getGuideListResponse.value = BaseResponse.Success()
                    } else {
                        _getGuideListResponse.value =
                            BaseResponse.Error(response.message())
                        _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
                    }
                } catch (e: Exception) {
                    _getGuideListResponse.value = BaseResponse.Error(e.message)
                    _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
                }
            }
            // Stops the id lookup from falling through into the name search below.
            return
        }

        // Passes when either the trimmed or raw text has two or more characters; for example, raw
        // `"  "` passes with a length of 2 even though it trims to `""`.
        val isTwoCharTerm =
            searchTerm.length >= 2 ||
                    original.length >= 2

        // Only when trimming took the text below two characters is the raw text used, with only
        // leading spaces removed. Raw `"a "` gives `"a "`, and raw `"  "` gives `""`.
        val termToFilter = if (searchTerm.length < 2 && original.length >= 2) {
            original.trimStart()
        } else {
            searchTerm
        }

        // Whitespace-only input fails `isNotBlank` here and falls through to the empty-result
        // branch.
        if (isTwoCharTerm && termToFilter.isNotBlank()) {
            _getGuideListResponse.value = BaseResponse.Loading()

            // Matching is done only on each lesson's `name`, through
            // `IfritSearchUtils.advancedIfritFilter`, against the cached lessons.
            getCachedLessons()?.let { cachedLessons ->
                val filteredLessons =
                    IfritSearchUtils.advancedIfritFilter(
                        searchTerm = termToFilter,
                        items = cachedLessons,
                        textExtractor = { lesson: LessonsCourseMapItemExtendedDto ->
                            lesson.name
                        }
                    )

                _regularGuideListScreenState.update {
                    it.copy(
                        items = filteredLessons,
                        isRefreshing = false
                    )
                }
                _getGuideListResponse.value = BaseResponse.Success()
                return
            }

            viewModelScope.launch {
                try {
                    val response = coursesRepository.getAllLessonsResponse(GetRequest(language))

                    if (response.isSuccessful) {
                        val body = response.body()
                        // The `let` stores the fetched list in the cache and hands the same list
                        // on unchanged for filtering.
                        val allLessons = body?.items.orEmpty().let { items ->
                            setCachedLessons(items)
                            items
                        }

                        val filteredLessons = IfritSearchUtils.advancedIfritFilter(
                            searchTerm = termToFilter,
                            items = allLessons,
                            textExtractor = { lesson: LessonsCourseMapItemExtendedDto -> lesson.name }
                        )

                        _regularGuideListScreenState.update {
                            it.copy(
                                items = filteredLessons,
                                isRefreshing = false
                            )
                        }
                        _getGuideListResponse.value = BaseResponse.Success()
                    } else {
                        _getGuideListResponse.value =
                            BaseResponse.Error(response.message())
                        _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
                    }
                } catch (e: Exception) {
                    _getGuideListResponse.value = BaseResponse.Error(e.message)
                    _regularGuideListScreenState.update { it.copy(isRefreshing = false) }
                }
            }
        } else {
            // Too-short or blank input shows an empty list reported as `Success`, not `Error`, and
            // makes no request.
            _regularGuideListScreenState.update {
                it.copy(
                    items = emptyList(),
                    isRefreshing = false
                )
            }
            _getGuideListResponse.value = BaseResponse.Success()
        }
    }

    /**
     * Picks the loader for the screen kind; called once from `init` and again on each refresh.
     */
    private fun loadData() {
        when (screenType) {
            RegularGuideListScreen.favorite -> getFavoriteLessons()
            RegularGuideListScreen.collection -> getCollection()
            RegularGuideListScreen.collectionMix -> getCollectionMix()
            RegularGuideListScreen.inspirationMix -> getInspirationMix()
            RegularGuideListScreen.lessonSearch -> getLessonsSearchResults()
        }
    }

    private fun updateShowAlertState(value: Boolean) {
        _regularGuideListScreenState.update { it.copy(showAlert = value) }
    }

    /**
     * `runBlocking` blocks the calling thread until the data store emits the stored favorites,
     * which are parsed with Gson as a JSON array of lesson definition ids.
     */
    fun getLessonFavoriteState(lessonDefinitionId: String): Boolean {
        val favoriteGuideIdsString = runBlocking { dataStoreManager.favoriteGuides.first() }
        val listType = object : TypeToken<List<String>>() {}.type
        val favoriteGuideIds = Gson().fromJson<List<String>>(favoriteGuideIdsString, listType)

        return favoriteGuideIds.contains(lessonDefinitionId)
    }

    /**
     * A null permission list counts as no permission; permissions are matched by their string
     * `value`.
     */
    fun hasPermission(permission: EUserPermission): Boolean {
        return authInfo.permissions?.contains(permission.value) ?: false
    }

    fun isUserRegistered(): Boolean {
        return authInfo.isUserRegistered
    }

    /**
     * Sends the analytics event only for the `inspirationMix` screen; other screen kinds log
     * nothing.
     */
    fun logEvents() {
        if (screenType == RegularGuideListScreen.inspirationMix) {
            logEvent(context, AnalyticsConstants.inspiration_result_guide_click.value)
        }
    }

    /**
     * `isRefreshing` is set before reloading; each loader resets it to false on success, failure
     * and exception alike.
     */
    fun refreshPage() {
        _regularGuideListScreenState.update {
            it.copy(isRefreshing = true)
        }
        loadData()
    }

    fun setLessonFavoriteState(lessonDefinitionId: String, isFavorite: Boolean) {
        viewModelScope.launch {
            // The local favorite set changes before the request is sent, and changes back if it fails.
            dataStoreManager.updateFavoriteGuides(lessonDefinitionId, isFavorite)
            try {
                val response = coursesRepository.setLessonFavoriteState(
                    SetLessonFavoriteStateRequest(lessonDefinitionId, isFavorite)
                )
                // Success needs both HTTP success and a body `error` of 0; a null body makes the
                // comparison false, so the local change is reverted.
                if (response.isSuccessful && response.body()?.error == 0) {
                    _setLessonFavoriteStateResponse.value = BaseResponse.Success()
                    response.body()?.let {
                        // After success, the server's own `lessonId` and `isFavorite` are written
                        // back, replacing the optimistic value.
                        dataStoreManager.updateFavoriteGuides(it.lessonId, it.isFavorite)
                    }
                } else {
                    _setLessonFavoriteStateResponse.value =
                        BaseResponse.Error(response.message())
                    // Reverts the optimistic change by writing the opposite of the requested
                    // state.
                    dataStoreManager.updateFavoriteGuides(lessonDefinitionId, !isFavorite)
                }
            } catch (e: Exception) {
                _setLessonFavoriteStateResponse.value = BaseResponse.Error(e.message)
                dataStoreManager.updateFavoriteGuides(lessonDefinitionId, !isFavorite)
            }
        }
    }

    /**
     * Public entry point that lets the screen show or hide its alert through the shared state.
     */
    fun updateShowAlert(value: Boolean) {
        updateShowAlertState(value)
    }

    /**
     * Lives in the companion object, so the cached lessons outlive any single view model and are
     * shared by every instance in the process.
     */
    companion object {
        @Volatile
        private var cachedLessons: List<LessonsCourseMapItemExtendedDto>? = null

        /**
         * Starts at 0, so the first `getCachedLessons` call sees a huge age and returns null,
         * which forces a fetch.
         */
        private var cacheTimestamp: Long = 0

        /**
         * 5 × 60 × 1000 = 300000 milliseconds.
         */
        private const val CACHE_DURATION = 5 * 60 * 1000L // 5 minutes

        /**
         * With a stamp at time t, a read at t + 299999 returns the list and a read at t + 300000
         * returns null. An empty cached list is still non-null, so it counts as a hit and no fetch
         * happens until it expires.
         */
        private fun getCachedLessons(): List<LessonsCourseMapItemExtendedDto>? {
            val currentTime = System.currentTimeMillis()
            return if (currentTime - cacheTimestamp < CACHE_DURATION) {
                cachedLessons
            } else {
                null // Cache expired
            }
        }

        /**
         * Replaces the list and restarts the five-minute window; an empty list is stored too.
         */
        fun setCachedLessons(lessons: List<LessonsCourseMapItemExtendedDto>) {
            cachedLessons = lessons
            cacheTimestamp = System.currentTimeMillis()
        }

        /**
         * Search text that starts with this marker, after trimming, is treated as a lesson
         * definition id instead of a name search.
         */
        private const val LESSON_ID_PREFIX = "lessonId:"
    }
}
