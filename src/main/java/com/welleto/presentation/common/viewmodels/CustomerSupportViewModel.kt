/*
 * Holds the customer support screen state, which is the list of contact channels to offer and the
 * current view (AAQ or CS_SHEET), and starts with both as null. getActiveChannels reads the app
 * config once, filters the channels by the screen the user came from, and picks the starting view.
 * resetModel recomputes that starting view from the channels already in state, so it needs a prior
 * getActiveChannels call to return anything but CS_SHEET. updateCurrentView lets the UI switch
 * views directly.
 */
package com.welleto.presentation.common.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welleto.data.network.models.enums.EContactChannelType
import com.welleto.data.network.models.response.ContactChannelDto
import com.welleto.data.pref.DataStoreManager
import com.welleto.presentation.common.states.CustomerSupportState
import com.welleto.presentation.common.states.CustomerSupportView
import com.welleto.presentation.navigation.NavItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CustomerSupportViewModel(
    private val dataStoreManager: DataStoreManager
) : ViewModel() {

    private val _customerSupportState = MutableStateFlow(
        CustomerSupportState(
            activeContactChannels = null,
            currentView = null
        )
    )
    val customerSupportState = _customerSupportState.asStateFlow()

    /**
     * Unfiltered channels from the last config read. Each getActiveChannels call overwrites it,
     * and it becomes null when the config has no list.
     */
    private var activeChannels: List<ContactChannelDto>? = emptyList()

    private fun updateCurrentViewState(currentView: CustomerSupportView?) {
        _customerSupportState.update { currentState ->
            currentState.copy(
                currentView = currentView
            )
        }
    }

    /**
     * For example, coming from ProfileScreen with a platform channel that has enabledInMenu and an
     * email channel that lacks it leaves one platform channel, so the view is AAQ. A null or other
     * srcScreen keeps every channel. A null list gives CS_SHEET.
     */
    fun getActiveChannels(srcScreen: NavItem?) {
        viewModelScope.launch {
            // first() takes only the current config, so later config changes show up only after
            // another call.
            val appConfig = dataStoreManager.appConfig.first()
            activeChannels = appConfig.activeContactChannels
            _customerSupportState.update { currentState ->
                val activeChannelState = when(srcScreen) {
                    NavItem.ProfileScreen -> activeChannels?.filter { it.enabledInMenu  }
                    NavItem.Steps -> activeChannels?.filter { it.enabledInGuides  }
                    else -> activeChannels
                }
                // A single platform channel goes straight to AAQ instead of the channel sheet
                currentState.copy(
                    activeContactChannels = activeChannelState,
                    currentView = if(activeChannelState != null && activeChannelState.size == 1 &&
                            activeChannelState[0].type == EContactChannelType.platform
                        ) CustomerSupportView.AAQ
                        else CustomerSupportView.CS_SHEET
                )
            }
        }
    }

    /**
     * When the channel list is null, the size check fails and the view falls back to CS_SHEET.
     */
    fun resetModel() {
        updateCurrentViewState(
            if (_customerSupportState.value.activeContactChannels?.size == 1 &&
                _customerSupportState.value.activeContactChannels?.get(0)?.type == EContactChannelType.platform
            )
                CustomerSupportView.AAQ
            else
                CustomerSupportView.CS_SHEET
        )
    }

    fun updateCurrentView(value: CustomerSupportView) {
        updateCurrentViewState(value)
    }
}
