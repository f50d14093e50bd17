package com.welleto.data.pref

import kotlinx.serialization.Serializable

/** The stored session; a guest has isAuthenticated false and no token. */
@Serializable
data class AuthInfo(
    val isAuthenticated: Boolean = false,
    val isUserRegistered: Boolean = false,
    val permissions: List<String>? = null,
    val userName: String? = null,
    val token: String? = null,
    val isExternalRegistration: Boolean? = null,
    val externalRegistrationUrl: String? = null,
)
