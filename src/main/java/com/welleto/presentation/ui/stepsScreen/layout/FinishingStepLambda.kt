/*
 * Packs two callbacks into one Function1: the stored value and the incoming argument are cast and
 * handed to drawGradient or observeLifecycle.
 */
package com.welleto.presentation.ui.stepsScreen.layout

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.LinearGradient
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.welleto.presentation.common.viewmodels.VideoPlayerViewModel

// Shared function object; classId selects which lambda body runs.
private class FinishingStepLambda(
    private val classId: Int,
    private val value: Any?
) : Function1<Any?, Any?> {
    /**
     * Only classId 0 goes to drawGradient; every other id goes to observeLifecycle. A value or p1
     * of the wrong type throws ClassCastException at the cast.
     */
    override fun invoke(p1: Any?): Any? = when (this.classId) {
        0 -> drawGradient(this.value as LinearGradient, p1 as DrawScope)
        else -> observeLifecycle(
            this.value as VideoPlayerViewModel,
            p1 as DisposableEffectScope
        )
    }
}
