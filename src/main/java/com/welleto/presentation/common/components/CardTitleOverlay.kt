package com.welleto.presentation.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.welleto.data.network.models.enums.TitleTextAlignType
import com.welleto.presentation.theme.AppTheme

/**
 * The card's title across its bottom edge, aligned as [titleAlign] says. Over a loaded image it
 * sits on a dark band in white; while the image loads it shows in the main text colour without
 * the band.
 */
@Composable
fun CardTitleOverlay(
    title: String,
    isLoading: Boolean,
    titleAlign: TitleTextAlignType,
    modifier: Modifier = Modifier,
) {
    val textAlign = when (titleAlign) {
        TitleTextAlignType.left -> TextAlign.Start
        TitleTextAlignType.center -> TextAlign.Center
        TitleTextAlignType.right -> TextAlign.End
    }
    Text(
        text = title,
        modifier = modifier
            .fillMaxWidth()
            .background(if (isLoading) Color.Transparent else AppTheme.colors.color_guide_thumbnail_overlay_primary)
            .padding(horizontal = AppTheme.spacing.small, vertical = AppTheme.spacing.small),
        color = if (isLoading) AppTheme.colors.color_text_main_100 else AppTheme.colors.color_image_overlay_secondary_100,
        style = AppTheme.typography.accentSmall,
        textAlign = textAlign,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}
