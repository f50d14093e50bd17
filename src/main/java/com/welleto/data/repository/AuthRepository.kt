/*
 * Forwards login requests to WelletoApi unchanged and returns the API's result as is.
 */
package com.welleto.data.repository

import com.welleto.data.network.WelletoApi
import com.welleto.data.network.models.request.LoginRequest

class AuthRepository(private val api: WelletoApi) {
    suspend fun login(request: LoginRequest) = api.login(request)
}
