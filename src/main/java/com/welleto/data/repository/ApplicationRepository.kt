/*
 * Passes app-level requests straight to WelletoApi and returns whatever each call returns, with no
 * caching, mapping or error handling of its own.
 */
package com.welleto.data.repository

import com.welleto.data.network.WelletoApi
import com.welleto.data.network.models.request.GetFlowSettingsRequest
import com.welleto.data.network.models.request.GetRequest
import com.welleto.data.network.models.request.TextToSpeechRequest

class ApplicationRepository(private val api: WelletoApi) {
    /**
     * The return type is inferred from the API method, so it changes whenever that method's type
     * does.
     */
    suspend fun getFlowSettings(request: GetFlowSettingsRequest) = api.getFlowSettings(request)

    suspend fun getAppConfig(request: GetRequest) = api.getAppConfig(request)

    /** The spoken text as a WAV file (16-bit PCM, mono). */
    suspend fun textToSpeech(request: TextToSpeechRequest) = api.textToSpeech(request)
}
