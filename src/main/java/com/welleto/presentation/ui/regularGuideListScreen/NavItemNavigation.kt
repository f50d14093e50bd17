package com.welleto.presentation.ui.regularGuideListScreen

import androidx.navigation.NavController
import com.welleto.presentation.navigation.NavItem

/** Opens the destination registered for [item] (type-safe route). */
fun NavController.navigate(item: NavItem) {
    navigate(route = item)
}
