/*
 * For each search query it receives, makes sure HomeScreenViewModel has a chance to load lessons
 * first, then runs the search.
 */
package com.welleto.presentation.ui.homeScreen

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector implementation for search queries
 */
internal class HomeScreenViewModelSearchCollector(
    private val viewModel: HomeScreenViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Lessons are loaded only while allLessonsResponse is null, and always before the query is
        // searched.
        if (viewModel.allLessonsResponse == null) {
            viewModel.getAllLessons()
        }
        viewModel.performSearch(value)
    }
}
