package com.welleto.presentation.common.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welleto.R
import com.welleto.presentation.theme.AppTheme

/**
 * Content of the upload-file dialog: [title], a button each for the camera, the gallery and a
 * file, and cancel. A choice runs its action and then [onDismiss]; cancel runs [onCancel]. A
 * plain function taking the Composer (it is the target of a synthetic lambda), so it renders
 * through a composable lambda and reads its texts from [context].
 */
fun uploadFileDialogContent(
    title: String,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
    context: Context,
    onCameraClick: () -> Unit,
    onGalleryClick: () -> Unit,
    onFileClick: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    val choices = listOf(
        context.getString(R.string.upload_file_camera) to onCameraClick,
        context.getString(R.string.upload_file_gallery) to onGalleryClick,
        context.getString(R.string.upload_file_file) to onFileClick,
    )
    val cancel = context.getString(R.string.dialog_cancel)
    val content: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.color_primary_contrast_100, RoundedCornerShape(8.dp))
                .padding(AppTheme.spacing.extraRegular),
            verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                style = AppTheme.typography.headingSmall,
                color = AppTheme.colors.color_text_accent_100
            )
            choices.forEach { (label, action) ->
                TextButton(
                    onClick = {
                        action()
                        onDismiss()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(text = label, style = AppTheme.typography.accentSmall)
                }
            }
            TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) {
                Text(text = cancel, style = AppTheme.typography.regular)
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}
