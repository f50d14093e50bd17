// Stand-in for the sign-in service (its screens and accounts are not rebuilt): it logs in through the
// backend and stores the signed-in session the way the app reads it, for the app's start and for tests.
package com.welleto.stubs

import com.welleto.data.network.models.request.LoginRequest
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.AuthRepository
import java.io.IOException

object SignInStub {
    /** Returns false when the backend refuses the email and password or can't be reached. */
    suspend fun signIn(
        authRepository: AuthRepository,
        dataStoreManager: DataStoreManager,
        email: String,
        password: String,
    ): Boolean {
        val body = try {
            authRepository.login(LoginRequest(email, password)).takeIf { it.isSuccessful }?.body()
        } catch (e: IOException) {
            null
        }
        if (body == null || body.error != 0 || body.token == null) return false
        dataStoreManager.updateAuthInfo(
            isAuthenticated = true,
            isUserRegistered = body.isUserRegistered,
            permissions = body.permissions,
            userName = body.userName,
            token = body.token,
        )
        // The hearts read the favourites from the local store.
        body.favoriteLessonIds.forEach { dataStoreManager.updateFavoriteGuides(it, true) }
        return true
    }
}
