/*
 * Draws the image-lock button as a padlock on a Canvas: an arc for the shackle over a filled
 * rounded body, with the shackle raised while unlocked. Next to the padlock, the saved zoom shows
 * as text only while the image is locked at a scale other than 1. A tap calls onClick, and the
 * screen reader describes the action a tap will take.
 */
package com.welleto.presentation.ui.stepsScreen.components.steps

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.welleto.presentation.theme.AppTheme

/**
 * Toggles the freeze lock of a step image. It draws a padlock, closed while locked, and shows the
 * saved zoom (animationProgress is the step's saved scale) while the image is locked zoomed in.
 */
@Composable
fun LockButton(
    isLocked: Boolean,
    animationProgress: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .padding(24.dp)
            .background(AppTheme.colors.color_image_overlay_primary_60, RoundedCornerShape(8.dp))
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { contentDescription = if (isLocked) "unlock image" else "lock image" }
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Canvas(Modifier.size(20.dp)) {
            // Every size scales with the 20 dp canvas. Here the stroke is 2 dp and the shackle is
            // 10 dp wide.
            val stroke = size.width / 10
            val shackleWidth = size.width * 0.5f
            // The open shackle is lifted, so the padlock reads as unlocked.
            val lift = if (isLocked) 0f else size.height * 0.15f
            // Draws the upper half of an oval 10 dp wide and 12 dp tall, starting at the left side
            // and sweeping over the top. Its top sits 1 dp down when locked and 2 dp above the
            // canvas when unlocked, and its ends come down to 7 dp.
            drawArc(
                color = Color.White,
                startAngle = 180f,
                sweepAngle = 180f,
                useCenter = false,
                topLeft = Offset((size.width - shackleWidth) / 2, size.height * 0.05f - lift),
                size = Size(shackleWidth, size.height * 0.6f),
                style = Stroke(stroke)
            )
            // The body starts 8 dp down and fills the rest of the canvas; its corner radius equals
            // the stroke width.
            drawRoundRect(
                color = Color.White,
                topLeft = Offset(0f, size.height * 0.4f),
                size = Size(size.width, size.height * 0.6f),
                cornerRadius = CornerRadius(stroke, stroke)
            )
        }
        // The text is left out at a scale of exactly 1. A scale of 2.34 shows as "x2.3".
        if (isLocked && animationProgress != 1f) {
            Text(text = "x%.1f".format(animationProgress), color = Color.White, style = AppTheme.typography.accentSmall)
        }
    }
}
