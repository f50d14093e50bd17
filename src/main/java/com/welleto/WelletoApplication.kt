/*
 * Holds the app-wide dependencies as lazy singletons and builds view models by hand. Each property
 * is created on its first access. All repositories share the one API client, and that client reads
 * the auth token from the shared DataStoreManager. viewModelFactory returns a factory that maps a
 * requested view model class to a constructor call with the repositories it needs; MainActivity
 * passes this factory to ViewModelProvider.
 */
package com.welleto

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.welleto.data.network.NetworkModule
import com.welleto.data.network.WelletoApi
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.ApplicationRepository
import com.welleto.data.repository.AuthRepository
import com.welleto.data.repository.CoursesRepository
import com.welleto.data.repository.InspirationRepository
import com.welleto.data.repository.UserQuestionRepository
import com.welleto.presentation.common.viewmodels.AAQViewModel
import com.welleto.presentation.common.viewmodels.CustomerSupportViewModel
import com.welleto.presentation.common.viewmodels.CustomerSupportViewModel_Factory
import com.welleto.presentation.common.viewmodels.FlowSettingsViewModel
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.common.viewmodels.VideoPlayerViewModel
import com.welleto.presentation.ui.homeScreen.HomeScreenViewModel
import com.welleto.presentation.ui.homeScreen.HomeScreenViewModel_Factory
import com.welleto.presentation.ui.messagesScreen.MessagesScreenViewModel
import com.welleto.presentation.ui.messagesScreen.MessagesScreenViewModel_Factory
import com.welleto.presentation.ui.regularGuideListScreen.RegularGuideListScreenViewModel
import com.welleto.presentation.ui.regularGuideListScreen.RegularGuideListScreenViewModel_Factory
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel

/** The app's dependency graph: one DataStoreManager, one API client, the repositories and every view model. */
class WelletoApplication : Application() {
    /**
     * lazy is synchronized by default, so concurrent first accesses still create only one
     * DataStoreManager.
     */
    val dataStoreManager by lazy { DataStoreManager(this) }
    /**
     * The base URL is resolved on the first API access, so the welleto.baseUrl system property
     * must be set before that point to take effect.
     */
    val api: WelletoApi by lazy { NetworkModule.createApi(NetworkModule.baseUrl(this), dataStoreManager) }
    val applicationRepository by lazy { ApplicationRepository(api) }
    val authRepository by lazy { AuthRepository(api) }
    val coursesRepository by lazy { CoursesRepository(api) }
    val inspirationRepository by lazy { InspirationRepository(api) }
    val userQuestionRepository by lazy { UserQuestionRepository(api) }

    /**
     * Each call returns a new factory object; it keeps no state of its own, so any of these
     * factories builds the same view models.
     */
    fun viewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // Only the two-argument create is overridden; its extras supply the SavedStateHandle that
        // RegularGuideListScreenViewModel needs.
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val app = this@WelletoApplication
            // Classes are matched by exact equality, so a subclass of a listed view model, like
            // any unlisted class, reaches the else branch and throws IllegalArgumentException.
            val viewModel: ViewModel = when (modelClass) {
                HomeScreenViewModel::class.java ->
                    HomeScreenViewModel_Factory.newInstance(app, authRepository, coursesRepository, dataStoreManager)
                CustomerSupportViewModel::class.java -> CustomerSupportViewModel_Factory.newInstance(dataStoreManager)
                RegularGuideListScreenViewModel::class.java -> RegularGuideListScreenViewModel_Factory.newInstance(
                    app, coursesRepository, inspirationRepository, dataStoreManager, extras.createSavedStateHandle(),
                )
                MessagesScreenViewModel::class.java ->
                    MessagesScreenViewModel_Factory.newInstance(userQuestionRepository, dataStoreManager)
                GuideInfoViewModel::class.java -> GuideInfoViewModel(app, coursesRepository, dataStoreManager)
                TooltipViewModel::class.java -> TooltipViewModel(app, applicationRepository, dataStoreManager)
                VideoPlayerViewModel::class.java -> VideoPlayerViewModel(app)
                StepsScreenViewModel::class.java -> StepsScreenViewModel(app, applicationRepository, dataStoreManager)
                FlowSettingsViewModel::class.java -> FlowSettingsViewModel(app, applicationRepository, dataStoreManager)
                AAQViewModel::class.java -> AAQViewModel(userQuestionRepository)
                else -> throw IllegalArgumentException("Unknown view model $modelClass")
            }
            // The unchecked cast holds because each branch builds an instance of the exact class
            // it matched.
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }
}
