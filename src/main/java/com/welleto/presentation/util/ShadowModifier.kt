package com.welleto.presentation.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import kotlin.math.abs
import kotlin.math.max

/**
 * Fills the element's bounds with [color] behind its content and casts a soft shadow of it, moved
 * by [x] and [y]; the blur radius is the larger of the two offsets.
 */
fun Modifier.shadow(color: Color, x: Dp, y: Dp): Modifier = drawBehind {
    val dx = x.toPx()
    val dy = y.toPx()
    val shadowColor = color.toArgb()
    val paint = android.graphics.Paint().apply {
        this.color = shadowColor
        setShadowLayer(max(max(abs(dx), abs(dy)), 1f), dx, dy, shadowColor)
    }
    drawIntoCanvas { canvas ->
        canvas.nativeCanvas.drawRect(0f, 0f, size.width, size.height, paint)
    }
}
