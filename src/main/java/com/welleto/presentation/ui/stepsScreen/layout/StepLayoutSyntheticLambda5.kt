package com.welleto.presentation.ui.stepsScreen.layout

import com.welleto.presentation.common.viewmodels.TooltipViewModel

class StepLayoutSyntheticLambda5(
    val viewModel: TooltipViewModel,
    val classId: Int
) : Function0<Any?> {

    // classId 0 runs the StepLayout tooltip callback, any other value the ExpandedStepView one.
    override fun invoke(): Any? {
        // Only classId 0 selects onTooltipDismiss; every other value runs
        // onExpandedStepTooltipDismiss.
        return when (classId) {
            0 -> onTooltipDismiss(viewModel)
            else -> onExpandedStepTooltipDismiss(viewModel)
        }
    }
}
