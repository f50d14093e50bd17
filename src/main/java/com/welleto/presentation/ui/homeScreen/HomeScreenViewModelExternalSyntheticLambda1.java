/*
 * Runs a no-argument action on a stored HomeScreenViewModel, with classId choosing the action: 0
 * calls HomeScreenViewModel.onRefresh and every other value calls MenuDisplayKt.menuDisplayAction.
 */
package com.welleto.presentation.ui.homeScreen;

import com.welleto.presentation.ui.homeScreen.components.MenuDisplayKt;

import kotlin.jvm.functions.Function0;

/**
 * Shared no-argument lambda bound to a {@link HomeScreenViewModel}; {@code classId} selects which body runs.
 */
public final class HomeScreenViewModelExternalSyntheticLambda1 implements Function0 {
    public final int classId;

    /**
     * Captured at construction and passed unchanged to whichever function invoke selects.
     */
    public final HomeScreenViewModel viewModel;

    public HomeScreenViewModelExternalSyntheticLambda1(HomeScreenViewModel homeScreenViewModel, int classId) {
        this.classId = classId;
        this.viewModel = homeScreenViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return HomeScreenViewModel.onRefresh(this.viewModel);
            // Catches every classId except 0, so 1 and 5 run the same menu action.
            default:
                return MenuDisplayKt.menuDisplayAction(this.viewModel);
        }
    }
}
