package com.welleto.data.network

import android.content.Context
import com.welleto.R
import com.welleto.data.pref.DataStoreManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object NetworkModule {
    // Requests carry every key (defaults and nulls included); answers may hold keys the app does not use.
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /** The backend's address: the system property welleto.baseUrl, else the base_url resource. */
    fun baseUrl(context: Context): String =
        System.getProperty("welleto.baseUrl") ?: context.getString(R.string.base_url)

    fun createApi(baseUrl: String, dataStoreManager: DataStoreManager): WelletoApi {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                // Runs on OkHttp's thread, so reading the stored token may block.
                val token = runBlocking { dataStoreManager.authInfo.first().token }
                val request = chain.request().newBuilder()
                if (token != null) request.header("Authorization", "Bearer $token")
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(WelletoApi::class.java)
    }
}
