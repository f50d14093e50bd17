/*
 * Builds the app's navigation graph and the lesson introduction screen. AppNavHost creates one nav
 * controller and publishes it through LocalNavController, so any screen below can navigate without
 * the controller being passed down. It maps each NavItem route type to a screen and starts at
 * Home. IntroductionStepScreen reads the current lesson from GuideInfoViewModel's state flow and
 * pushes Steps when its button is pressed.
 */
package com.welleto

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.navigation.NavItem
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.homeScreen.HomeScreen
import com.welleto.presentation.ui.messagesScreen.MessagesScreen
import com.welleto.presentation.ui.regularGuideListScreen.RegularGuideListScreen
import com.welleto.presentation.ui.stepsScreen.StepsScreen
import com.welleto.presentation.ui.stepsScreen.components.steps.WebViewLink

/** Every destination the app navigates to; LocalNavController holds the controller. */
@Composable
fun AppNavHost() {
    // rememberNavController keeps the same controller across recompositions; creating a new one on
    // each pass would drop the back stack.
    val navController = rememberNavController()
    // The provider wraps the NavHost, so every destination, IntroductionStepScreen included, gets
    // this controller from LocalNavController.current.
    CompositionLocalProvider(LocalNavController provides navController) {
        NavHost(navController = navController, startDestination = NavItem.Home) {
            composable<NavItem.Home> { HomeScreen() }
            composable<NavItem.Steps> { StepsScreen() }
            composable<NavItem.IntroductionStep> { IntroductionStepScreen() }
            // CreativeGuide is a separate route type but shows the same StepsScreen as Steps.
            composable<NavItem.CreativeGuide> { StepsScreen() }
            // toRoute rebuilds the typed WebBrowser route from the back stack entry's arguments,
            // so the url passed to navigate reaches WebViewLink.
            composable<NavItem.WebBrowser> { WebViewLink(it.toRoute<NavItem.WebBrowser>().url) }
            composable<NavItem.RegularGuideList> { RegularGuideListScreen() }
            composable<NavItem.Messages> { MessagesScreen() }
        }
    }
}

/** The lesson's introduction: its name and a button that starts its steps. */
@Composable
fun IntroductionStepScreen(guideInfoViewModel: GuideInfoViewModel = hiltViewModel()) {
    val navController = LocalNavController.current
    // collectAsStateWithLifecycle collects only while the screen is at least STARTED, and each new
    // lesson value recomposes the heading.
    val lesson by guideInfoViewModel.lessonDefinitionState.collectAsStateWithLifecycle()
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null lesson name shows an empty heading instead of the text "null".
        Text(lesson.lessonDefinitionName.orEmpty(), style = AppTheme.typography.headingSmall)
        // Steps is pushed on top of this screen, so pressing back returns to the introduction.
        Button(onClick = { navController.navigate(NavItem.Steps) }) { Text("Start") }
    }
}
