package com.welleto.presentation.ui.regularGuideListScreen

import com.welleto.data.network.models.response.LessonsCourseMapItemExtendedDto
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel

// The screen's calls that RegularGuideListScreenViewModel does not declare, made from its public members.

/** Pull to refresh. */
fun RegularGuideListScreenViewModel.refresh() = refreshPage()

/** Logs the list's click event and loads the lesson; the screen opens it once loaded. */
fun RegularGuideListScreenViewModel.onGuideClick(
    item: LessonsCourseMapItemExtendedDto,
    guideInfoViewModel: GuideInfoViewModel,
) {
    logEvents()
    guideInfoViewModel.getLessonDefinition(item.lessonDefinitionId)
}

/** Toggles the lesson's stored favourite state. */
fun RegularGuideListScreenViewModel.onFavoriteClick(item: LessonsCourseMapItemExtendedDto) {
    setLessonFavoriteState(item.lessonDefinitionId, !getLessonFavoriteState(item.lessonDefinitionId))
}

/** The heart's click without the favourites permission: shows the permission popup. */
fun RegularGuideListScreenViewModel.onShopClick() = updateShowAlert(true)

/**
 * Runs when the screen enters composition: clears the lesson held from before, so the screen
 * navigates only for a lesson loaded after this.
 */
suspend fun regularGuideListScreenLoad(
    guideInfoViewModel: GuideInfoViewModel,
    @Suppress("UNUSED_PARAMETER") viewModel: RegularGuideListScreenViewModel,
) {
    guideInfoViewModel.resetLessonState()
}
