/*
 * Starts the app's single activity. It launches the app config fetch in the activity's lifecycle
 * scope and creates FlowSettingsViewModel through the application's factory. It then sets the
 * themed AppNavHost as the Compose content. The fetch runs alongside the UI, and the stored config
 * changes only if the fetch succeeds.
 */
package com.welleto

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.welleto.data.network.models.request.GetRequest
import com.welleto.presentation.common.viewmodels.FlowSettingsViewModel
import com.welleto.presentation.theme.AppTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as WelletoApplication
        // The fetch is tied to the lifecycle scope, so it is cancelled if the activity is
        // destroyed before it finishes.
        lifecycleScope.launch { loadAppConfig(app) }
        // A guest's registration flow settings are fetched as it is created.
        ViewModelProvider(this, app.viewModelFactory())[FlowSettingsViewModel::class.java]
        setContent { AppTheme { AppNavHost() } }
    }

    /** Stores the app configuration served by the backend; a failure keeps the stored one. */
    private suspend fun loadAppConfig(app: WelletoApplication) {
        try {
            // first() takes the current stored settings once and stops collecting; their lang
            // picks the language of the config.
            val language = app.dataStoreManager.settings.first().lang
            val response = app.applicationRepository.getAppConfig(GetRequest(language))
            val body = response.body()
            // A non-2xx answer or an empty body leaves the stored config as it was. A null
            // activeContactChannels in the answer also keeps the stored list, because
            // updateAppConfig treats null as no change.
            if (response.isSuccessful && body != null) {
                app.dataStoreManager.updateAppConfig(
                    activeContactChannels = body.activeContactChannels,
                    menuItemsTitleAlignment = body.menuItemsTitleAlignment,
                    navigationItemInnerPadding = body.navigationItemInnerPadding,
                    isTextToSpeechEnabled = body.isTextToSpeechEnabled,
                    isFreezeEnabled = body.isFreezeEnabled,
                    askAQuestionAvailable = body.askAQuestionAvailable,
                )
            }
        } catch (ex: Exception) {
            // Network, decoding and DataStore errors all end here and are only logged.
            Log.d("APP_CONFIG", "EXCEPTION: $ex")
        }
    }
}
