/*
 * Persists auth info, app config, settings and favorite lessons in one Preferences DataStore file.
 * Each read maps the store's data flow to a decoded value and falls back to the type's default
 * when its key is absent. Each write runs in edit, which reads the current value, applies a change
 * and writes the result back atomically. The update methods treat a null argument as keep the
 * stored value, so they never clear a field.
 */
package com.welleto.data.pref

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.welleto.data.network.models.enums.TitleTextAlignType
import com.welleto.data.network.models.response.ContactChannelDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * The app's preferences. Each complex value is one key holding its JSON; favoriteGuides holds a JSON
 * array of lesson ids.
 */
class DataStoreManager(context: Context) {

    private val dataStore: DataStore<Preferences> =
        context.preferencesDataStoreFile("welleto").let { file ->
            // DataStore allows one instance per file in a process, so a second manager on the same
            // file shares the first one's store.
            synchronized(stores) {
                // Stores are keyed by absolute path, so every manager built for the "welleto" file
                // gets the same store.
                stores.getOrPut(file.absolutePath) {
                    PreferenceDataStoreFactory.create(produceFile = { file })
                }
            }
        }

    /**
     * Each flow emits again on every change to the store, even when only another key changed.
     */
    val authInfo: Flow<AuthInfo> = read(AUTH_INFO, AuthInfo.serializer(), AuthInfo())
    val appConfig: Flow<AppConfig> = read(APP_CONFIG, AppConfig.serializer(), AppConfig())
    val settings: Flow<Settings> = read(SETTINGS, Settings.serializer(), Settings())
    /**
     * Returned as raw JSON text for callers to decode; an absent key reads as "[]".
     */
    val favoriteGuides: Flow<String> = dataStore.data.map { it[FAVORITE_GUIDES] ?: "[]" }

    /**
     * Example: updateAuthInfo(token = "t") replaces only the token. Passing false for a flag
     * stores false, since only null keeps the old value.
     */
    suspend fun updateAuthInfo(
        isAuthenticated: Boolean? = null,
        isUserRegistered: Boolean? = null,
        permissions: List<String>? = null,
        userName: String? = null,
        token: String? = null,
        isExternalRegistration: Boolean? = null,
        externalRegistrationUrl: String? = null,
    ) = update(AUTH_INFO, AuthInfo.serializer(), AuthInfo()) {
        it.copy(
            isAuthenticated = isAuthenticated ?: it.isAuthenticated,
            isUserRegistered = isUserRegistered ?: it.isUserRegistered,
            permissions = permissions ?: it.permissions,
            userName = userName ?: it.userName,
            token = token ?: it.token,
            isExternalRegistration = isExternalRegistration ?: it.isExternalRegistration,
            externalRegistrationUrl = externalRegistrationUrl ?: it.externalRegistrationUrl,
        )
    }

    /**
     * Follows the same null-means-keep rule as updateAuthInfo, one argument per AppConfig field.
     */
    suspend fun updateAppConfig(
        activeContactChannels: List<ContactChannelDto>? = null,
        menuItemsTitleAlignment: TitleTextAlignType? = null,
        navigationItemInnerPadding: Int? = null,
        isTextToSpeechEnabled: Boolean? = null,
        isFreezeEnabled: Boolean? = null,
        askAQuestionAvailable: Boolean? = null,
        isInspirationEnabled: Boolean? = null,
        fullscreenMap: Boolean? = null,
    ) = update(APP_CONFIG, AppConfig.serializer(), AppConfig()) {
        it.copy(
            activeContactChannels = activeContactChannels ?: it.activeContactChannels,
            menuItemsTitleAlignment = menuItemsTitleAlignment ?: it.menuItemsTitleAlignment,
            navigationItemInnerPadding = navigationItemInnerPadding ?: it.navigationItemInnerPadding,
            isTextToSpeechEnabled = isTextToSpeechEnabled ?: it.isTextToSpeechEnabled,
            isFreezeEnabled = isFreezeEnabled ?: it.isFreezeEnabled,
            askAQuestionAvailable = askAQuestionAvailable ?: it.askAQuestionAvailable,
            isInspirationEnabled = isInspirationEnabled ?: it.isInspirationEnabled,
            fullscreenMap = fullscreenMap ?: it.fullscreenMap,
        )
    }

    /**
     * The id is removed before it is added back. Marking a favorite twice leaves one copy, and
     * unmarking an absent id changes nothing. Example: ["a","b"] with ("a", true) gives ["b","a"],
     * so a re-marked id moves to the end.
     */
    suspend fun updateFavoriteGuides(lessonDefinitionId: String, isFavorite: Boolean) {
        dataStore.edit { prefs ->
            val ids = Json.decodeFromString<List<String>>(prefs[FAVORITE_GUIDES] ?: "[]") - lessonDefinitionId
            prefs[FAVORITE_GUIDES] = Json.encodeToString(if (isFavorite) ids + lessonDefinitionId else ids)
        }
    }

    /**
     * A stored value that fails to decode throws in the flow instead of falling back to the
     * default. A missing key inside the stored JSON takes the class default.
     */
    private fun <T> read(key: Preferences.Key<String>, serializer: KSerializer<T>, default: T): Flow<T> =
        dataStore.data.map { prefs -> prefs[key]?.let { json.decodeFromString(serializer, it) } ?: default }

    private suspend fun <T> update(
        key: Preferences.Key<String>,
        serializer: KSerializer<T>,
        default: T,
        change: (T) -> T,
    ) {
        // Decode, change and encode all run inside one edit, so concurrent updates of the same key
        // are applied one after another and none is lost.
        dataStore.edit { prefs ->
            val current = prefs[key]?.let { json.decodeFromString(serializer, it) } ?: default
            prefs[key] = json.encodeToString(serializer, change(current))
        }
    }

    private companion object {
        /**
         * A plain HashMap, touched only inside synchronized(stores).
         */
        val stores = HashMap<String, DataStore<Preferences>>()
        /**
         * encodeDefaults is off here, so fields equal to their defaults are not stored and come
         * back as the class's current default. Example: a stored navigationItemInnerPadding of 8
         * would follow a later change to the default. ignoreUnknownKeys lets JSON with extra keys
         * still decode.
         */
        val json = Json { ignoreUnknownKeys = true }
        /**
         * These key names are what is on disk; renaming one makes its stored value unreadable and
         * it reads as the default.
         */
        val AUTH_INFO = stringPreferencesKey("authInfo")
        val APP_CONFIG = stringPreferencesKey("appConfig")
        val SETTINGS = stringPreferencesKey("settings")
        val FAVORITE_GUIDES = stringPreferencesKey("favoriteGuides")
    }
}
