/*
 * Shows the home: a row of shortcut buttons, then a search field whose text shows results inline,
 * or the menu when the field is empty. The keyboard's search action sends the text to the lesson
 * search list instead. Each click emitted by HomeScreenViewModel.lessonClicks asks
 * GuideInfoViewModel to load that lesson. A second effect waits until loading has ended and a
 * lesson id is present, then openLesson picks the route. The reset on first composition, with the
 * isStateReset flag, keeps a lesson loaded earlier from opening again.
 */
package com.welleto.presentation.ui.homeScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import com.welleto.data.network.models.enums.ELessonDefinitionType
import com.welleto.presentation.common.states.GuideLessonDefinitionState
import com.welleto.presentation.common.states.RegularGuideListScreen
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.navigation.NavItem
import com.welleto.presentation.ui.homeScreen.components.LessonSearchResultsViewItemContent
import com.welleto.presentation.ui.homeScreen.components.MenuDisplay

@Composable
fun HomeScreen(
    viewModel: HomeScreenViewModel = hiltViewModel(),
    guideInfoViewModel: GuideInfoViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    // rememberSaveable keeps typed text across configuration changes; the view model's query seeds
    // it only on first composition.
    var searchText by rememberSaveable { mutableStateOf(viewModel.searchQuery.value) }
    val searchResults by viewModel.searchResults.collectAsStateWithLifecycle()
    val canNavigateBack by viewModel.canNavigateBack.collectAsStateWithLifecycle()
    val lessonState by guideInfoViewModel.lessonDefinitionState.collectAsStateWithLifecycle()
    val isGuideLoading by guideInfoViewModel.isLoading().observeAsState(false)
    // One lock shared by every search result row: one tap locks the list until the user comes back.
    val lockedItemId = remember { mutableStateOf<Int?>(null) }
    var isStateReset by remember { mutableStateOf(false) }

    // Each return to this screen unlocks the results, so a row can be tapped again after leaving a
    // lesson.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { lockedItemId.value = null }
    // Keyed on Unit, so this runs once per entry into composition. The reset always comes before
    // any click is handled, and collect then suspends for as long as the screen stays composed.
    LaunchedEffect(Unit) {
        // A lesson loaded before the home asked (e.g. the one just left) must not open again.
        guideInfoViewModel.resetLessonState()
        // Flipped only after the reset, so the effect below cannot act on state that existed
        // before this screen appeared.
        isStateReset = true
        HomeScreenViewModel.lessonClicks.collect { guideInfoViewModel.getLessonDefinition(it.lessonDefinitionId) }
    }
    // Opens a lesson once it has loaded; the fresh values are read, the keys only wake the effect.
    LaunchedEffect(isStateReset, isGuideLoading, lessonState.lessonDefinitionId) {
        val lesson = guideInfoViewModel.lessonDefinitionState.value
        // Trace: a click sets loading to true, then false once the request ends. If the load
        // worked, the id is set and the lesson opens. If it failed, applyLesson never ran, so
        // nothing opens.
        if (isStateReset && guideInfoViewModel.isLoading().value != true && lesson.lessonDefinitionId != null) {
            openLesson(navController, lesson)
        }
    }
    // Enabled only while canNavigateBack holds; otherwise the system back leaves the screen as
    // usual.
    BackHandler(enabled = canNavigateBack) { viewModel.navigateBack() }

    Column(Modifier.fillMaxSize().safeDrawingPadding()) {
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
            if (canNavigateBack) TextButton(onClick = { viewModel.navigateBack() }) { Text("Back") }
            TextButton(onClick = { navController.navigate(NavItem.RegularGuideList(RegularGuideListScreen.favorite)) }) {
                Text("Favourites")
            }
            TextButton(onClick = { navController.navigate(NavItem.RegularGuideList(RegularGuideListScreen.collection)) }) {
                Text("Collection")
            }
            TextButton(onClick = { navController.navigate(NavItem.RegularGuideList(RegularGuideListScreen.inspirationMix)) }) {
                Text("Inspiration")
            }
            TextButton(onClick = { navController.navigate(NavItem.Messages) }) { Text("Messages") }
            TextButton(onClick = { HomeScreenViewModelExternalSyntheticLambda1(viewModel, 0).invoke() }) { Text("Refresh") }
        }
        // Each keystroke updates both the saved text and the view model's query; the keyboard
        // search passes the current text to the search list as its request.
        TextField(
            value = searchText,
            onValueChange = {
                searchText = it
                viewModel.onSearchQueryChange(it)
            },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            label = { Text("Search lessons") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                navController.navigate(NavItem.RegularGuideList(RegularGuideListScreen.lessonSearch, searchText))
            }),
        )
        // Clearing the field brings the menu back in place of the results.
        if (searchText.isNotEmpty()) {
            // Remembered, so every recomposition keeps the same instance.
            val onItemClick = remember { HomeScreenViewModelExternalSyntheticLambda0(0) }
            // The lock is passed as the state object itself, so every row reads and writes the
            // same value.
            val row = LessonSearchResultsViewItemContent(searchResults, { onItemClick.invoke(it) }, lockedItemId)
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                items(searchResults.size) { index -> row(this, index) }
            }
        } else {
            MenuDisplay(Modifier.weight(1f), viewModel, guideInfoViewModel)
        }
    }
}

/** The same rules as RegularGuideListScreen: Steps, CreativeGuide or the introduction first. */
private fun openLesson(navController: NavController, lesson: GuideLessonDefinitionState) {
    // First match wins; a null resourcesSkip counts as 0. For example, noCamera with one skip
    // opens Steps even with the introduction shown. noCamera with two skips and the introduction
    // shown opens IntroductionStep. creativeChallenge with the introduction hidden opens
    // CreativeGuide.
    val route = when {
        lesson.type == ELessonDefinitionType.noCamera && (lesson.resourcesSkip?.size ?: 0) < 2 -> NavItem.Steps
        !lesson.hideIntroductionScreen -> NavItem.IntroductionStep
        lesson.type == ELessonDefinitionType.creativeChallenge -> NavItem.CreativeGuide
        else -> NavItem.Steps
    }
    val options = HomeScreenViewModelExternalSyntheticLambda0(1)
    navController.navigate(route) { options.invoke(this) }
}

/** A lesson opens once (single top) above the home, which stays on the back stack. */
fun navOptionsBuilder(builder: NavOptionsBuilder): Any {
    // Navigating to a route already on top does not push a second copy.
    builder.launchSingleTop = true
    val popUpTo = HomeScreenViewModelExternalSyntheticLambda0(2)
    // Entries above Home are removed before the lesson is pushed.
    builder.popUpTo(NavItem.Home) { popUpTo.invoke(this) }
    return builder
}

fun popUpToBuilder(builder: PopUpToBuilder): Any {
    // With inclusive false, the popUpTo target stays on the back stack.
    builder.inclusive = false
    return builder
}
