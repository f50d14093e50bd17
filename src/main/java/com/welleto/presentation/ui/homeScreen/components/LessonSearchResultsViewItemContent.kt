/*
 * Renders one row of a lazy list of lesson search results: the lesson at the given index appears
 * as a single-line title followed by a thin divider. A shared MutableState holds the id of the
 * lesson whose click is in progress. Tapping a row stores that lesson's id and forwards the lesson
 * to onItemClick. While that state is non-null, every row built from the same state ignores
 * clicks.
 */
package com.welleto.presentation.ui.homeScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welleto.data.network.models.response.LessonsCourseMapItemExtendedDto
import com.welleto.presentation.theme.AppTheme

/**
 * One instance serves every row, so items, onItemClick and lockedItemId are shared across the
 * whole list.
 */
internal class LessonSearchResultsViewItemContent(
    private val items: List<LessonsCourseMapItemExtendedDto>,
    private val onItemClick: (LessonsCourseMapItemExtendedDto) -> Unit,
    private val lockedItemId: MutableState<Int?>
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, or this lookup throws
        // IndexOutOfBoundsException.
        val lesson = items[index]

        val horizontalAlignment = Alignment.Start

        val verticalArrangement = Arrangement.Top

        Column(verticalArrangement = verticalArrangement, horizontalAlignment = horizontalAlignment) {
            // A null name shows as a blank title; long names are cut to one line with an ellipsis.
            val title = lesson.name ?: ""

            val textStyle = AppTheme.typography.regular

            val titleColor = AppTheme.colors.color_system_primary_100

            var rowModifier = Modifier.fillMaxWidth()

            // Clicks are disabled while another item is locked
            rowModifier = rowModifier.clickable(enabled = lockedItemId.value == null) {
                // The lock is set before the callback runs, so all rows reading lockedItemId
                // become unclickable on the next recomposition. Nothing here clears it; it stays
                // until the holder of lockedItemId sets it back to null.
                lockedItemId.value = lesson.id
                onItemClick(lesson)
            }

            Text(
                text = title,
                modifier = rowModifier.padding(vertical = AppTheme.spacing.small),
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle
            )

            // The divider is 1 dp tall with a flat background in the 60 primary shade, separating
            // each title from the next.
            HorizontalDivider(
                modifier = Modifier
                    .height(1.dp)
                    .background(AppTheme.colors.color_system_primary_60, RectangleShape)
            )
        }
    }
}
