package com.welleto.presentation.util

object IfritSearchUtils {
    /**
     * Keeps, in their order, the items whose text contains [searchTerm], ignoring case. An item
     * whose text is null never matches.
     */
    fun <T> advancedIfritFilter(
        searchTerm: String,
        items: List<T>,
        textExtractor: (T) -> String?,
    ): List<T> = items.filter { item ->
        textExtractor(item)?.contains(searchTerm, ignoreCase = true) == true
    }
}
