/*
 * Runs one of three one-argument functions, chosen by classId: 0 passes a lesson course map item
 * to HomeScreenViewModel.onLessonCourseMapItemClick, 1 passes a NavOptionsBuilder to
 * HomeScreenKt.navOptionsBuilder, and any other value passes a PopUpToBuilder to
 * HomeScreenKt.popUpToBuilder.
 */
package com.welleto.presentation.ui.homeScreen;

import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.PopUpToBuilder;

import com.welleto.data.network.models.response.LessonsCourseMapItemExtendedDto;

import kotlin.jvm.functions.Function1;

/**
 * Shared single-argument lambda; {@code classId} selects which body runs.
 */
public final class HomeScreenViewModelExternalSyntheticLambda0 implements Function1 {

    /**
     * Set once at construction, it decides the branch on every invoke call.
     */
    public final int classId;

    public HomeScreenViewModelExternalSyntheticLambda0(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return HomeScreenViewModel.onLessonCourseMapItemClick((LessonsCourseMapItemExtendedDto) obj);
            case 1:
                return HomeScreenKt.navOptionsBuilder((NavOptionsBuilder) obj);
            // Every classId other than 0 or 1 lands here, so 2 and -1 behave alike; an argument of
            // the wrong type fails the cast with ClassCastException.
            default:
                return HomeScreenKt.popUpToBuilder((PopUpToBuilder) obj);
        }
    }
}
