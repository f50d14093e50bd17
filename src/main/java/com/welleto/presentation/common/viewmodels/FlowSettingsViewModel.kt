/*
 * Fetches registration flow settings for users who are not signed in and passes them to the data
 * store and to a state flow that the UI observes. On construction it reads the stored auth info,
 * and it starts the network request only when the user is unauthenticated. A successful response
 * with error 0 updates the auth info, then the app config, then the exposed state. Any other
 * outcome leaves the state at its initial nulls, so observers must treat null as "not loaded".
 */
package com.welleto.presentation.common.viewmodels

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welleto.data.network.models.request.GetFlowSettingsRequest
import com.welleto.data.pref.AuthInfo
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.ApplicationRepository
import com.welleto.presentation.common.states.FlowSettingsState
import com.welleto.presentation.util.getCountryCode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FlowSettingsViewModel(
    private val context: Context,
    private val applicationRepository: ApplicationRepository,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    private lateinit var authInfo: AuthInfo

    private val _flowSettingsState = MutableStateFlow(
        FlowSettingsState(
            isExternalRegistration = null,
            externalRegistrationUrl = null
        )
    )
    val flowSettingsState = _flowSettingsState.asStateFlow()

    /**
     * Computed once at construction and sent as deviceLanguage on the request.
     */
    private val countryCode: String = getCountryCode(context)

    init {
        // Blocks the constructing thread until the first stored auth info arrives, so authInfo is
        // set before the check below reads it.
        runBlocking {
            authInfo = dataStoreManager.authInfo.first()
        }
        if( !authInfo.isAuthenticated ) {
            getFlowSettings()
        }
    }

    private fun getFlowSettings() {
        viewModelScope.launch {
            try {
                val response = applicationRepository.getFlowSettings(
                    GetFlowSettingsRequest(
                        customerId = "<CUSTOMER_ID>",
                        deviceLanguage = countryCode
                    )
                )

                // A non-2xx response, a null body or a nonzero error code all fall through without
                // changing state or logging.
                if (response.isSuccessful) {
                    response.body()?.let { body ->
                        if (body.error == 0) {
                            dataStoreManager.updateAuthInfo(
                                isExternalRegistration = body.isExternalRegistration,
                                externalRegistrationUrl = body.externalRegistrationUrl
                            )
                            dataStoreManager.updateAppConfig(
                                isInspirationEnabled = body.isInspirationEnabled,
                                fullscreenMap = body.enableMapsInNavBar
                            )
                            // The state is updated only after both data store writes have
                            // returned, so observers see values that are already persisted.
                            _flowSettingsState.update { currentState ->
                                currentState.copy(
                                    isExternalRegistration = body.isExternalRegistration,
                                    externalRegistrationUrl = body.externalRegistrationUrl
                                )
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Network errors and data store write failures are only logged. Nothing is
                // retried, and the state keeps its previous values.
                Log.d("REGISTRATION_FLOW", "EXCEPTION: $ex")
            }
        }
    }
}
