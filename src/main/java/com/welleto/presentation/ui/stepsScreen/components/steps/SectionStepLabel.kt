package com.welleto.presentation.ui.stepsScreen.components.steps

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.welleto.R
import com.welleto.presentation.theme.AppTheme

/**
 * The landscape section line: the materials title on a materials step, otherwise
 * "<section> : <step> <n>", where a missing section name becomes the section label and number.
 */
@Composable
fun SectionStepLabel(
    modifier: Modifier,
    hasMaterials: Boolean,
    sectionName: String?,
    sectionCurrStep: Int,
    sectionNr: Int,
) {
    val name = if (sectionName.isNullOrEmpty()) "${stringResource(R.string.lesson_section)} $sectionNr" else sectionName
    Text(
        text = if (hasMaterials) stringResource(R.string.lesson_materials_title)
        else "$name : ${stringResource(R.string.lesson_step)} $sectionCurrStep",
        modifier = modifier,
        color = AppTheme.colors.color_primary_100,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = AppTheme.typography.accentSmall
    )
}
