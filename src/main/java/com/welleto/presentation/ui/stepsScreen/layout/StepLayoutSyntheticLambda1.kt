/*
 * Wraps a StepsScreenViewModel in a no-argument callback that, according to classId, forwards to
 * the previous, next or finish click handler.
 */
package com.welleto.presentation.ui.stepsScreen.layout

import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel

class StepLayoutSyntheticLambda1(
    val viewModel: StepsScreenViewModel,
    val classId: Int
) : Function0<Any?> {

    // Runs the StepLayout callback selected by classId.
    override fun invoke(): Any? {
        // Any classId other than 0 or 1 runs onFinishClick.
        return when (classId) {
            0 -> onPreviousStepClick(viewModel)
            1 -> onNextStepClick(viewModel)
            else -> onFinishClick(viewModel)
        }
    }
}
