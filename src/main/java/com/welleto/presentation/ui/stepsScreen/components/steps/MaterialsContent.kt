/*
 * Shows a materials step as up to two titled lists, materials first and tools second, each name on
 * its own bulleted line. A list that is null, or that has no named items, is left out along with
 * its title.
 */
package com.welleto.presentation.ui.stepsScreen.components.steps

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welleto.R
import com.welleto.data.network.models.response.MaterialDto
import com.welleto.presentation.theme.AppTheme

/** Lists a materials step: its materials, then its tools, one name a line; an empty list is left out. */
@Composable
fun MaterialsContent(materials: List<MaterialDto>?, tools: List<MaterialDto>?) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        MaterialGroup(stringResource(R.string.lesson_materials), materials)
        MaterialGroup(stringResource(R.string.lesson_tools), tools)
    }
}

@Composable
private fun MaterialGroup(title: String, items: List<MaterialDto>?) {
    // Items with a null text are dropped, so a list made only of those counts as empty.
    val names = items?.mapNotNull { it.text }.orEmpty()
    if (names.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text = title, style = AppTheme.typography.accentSmall, color = AppTheme.colors.color_primary_100)
        names.forEach {
            Text(text = "• $it", style = AppTheme.typography.regular, color = AppTheme.colors.color_text_main_100)
        }
    }
}
