/*
 * Holds a step pager's captured pager state, items, view models, flag and position values. When
 * invoked with a Composer and an Int, it passes all of them to one of two composable functions.
 * classId is fixed at construction and chooses the target, so one class serves both call sites.
 */
package com.welleto.presentation.ui.stepsScreen.layout

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer

import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel

class StepLayoutSyntheticLambda0(
    val pagerState: PagerState,
    val items: List<*>,
    val guideInfoViewModel: GuideInfoViewModel,
    val enabled: Boolean,
    val stepsScreenViewModel: StepsScreenViewModel,
    val tooltipViewModel: TooltipViewModel,
    val position: Int,
    val offset: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {

    // Runs the StepLayout pager lambda selected by classId.
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Only 0 selects stepPagerContent. Every other classId, including negative ones, falls
        // through to stepPagerControls.
        return when (classId) {
            0 -> {
                // The casts are unchecked, so if the caller passes anything other than a Composer
                // and an Int, the call throws here.
                val composer = p1 as Composer
                val intValue = p2 as Int
                stepPagerContent(pagerState, items, guideInfoViewModel, enabled, stepsScreenViewModel, tooltipViewModel, position, offset, composer, intValue)
            }
            else -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                stepPagerControls(pagerState, items, guideInfoViewModel, enabled, stepsScreenViewModel, tooltipViewModel, position, offset, composer, intValue)
            }
        }
    }
}
