/*
 * Shows the lesson-complete page and leaves it through the navigation controller provided by
 * LocalNavController. The lesson name comes from GuideInfoViewModel's lessonDefinitionState. The
 * content is a centred column of title, optional name and button, padded by 24dp with 16dp gaps.
 * It recomposes whenever the lesson state changes.
 */
package com.welleto.presentation.ui.stepsScreen.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welleto.R
import com.welleto.presentation.common.components.FillButton
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.theme.AppTheme

/** The lesson's last page: "lesson finished" with the lesson's name and a button back to the previous screen. */
@Composable
fun FinishingStep(guideInfoViewModel: GuideInfoViewModel) {
    // Collected as state, so a name that arrives after the page opens still appears.
    val lessonDefinitionState by guideInfoViewModel.lessonDefinitionState.collectAsState()
    val navController = LocalNavController.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.lesson_finished_title),
            style = AppTheme.typography.headingSmall,
            color = AppTheme.colors.color_text_main_100,
            textAlign = TextAlign.Center
        )
        // A null name removes the line entirely; an empty string still adds an empty text line.
        lessonDefinitionState.lessonDefinitionName?.let {
            Text(
                text = it,
                style = AppTheme.typography.regular,
                color = AppTheme.colors.color_text_main_100,
                textAlign = TextAlign.Center
            )
        }
        // Pops only when a previous entry exists, so if this screen is the first destination the
        // button does nothing instead of emptying the back stack.
        FillButton(
            action = { if (navController.previousBackStackEntry != null) navController.popBackStack() },
            modifier = Modifier
                .height(35.dp)
                .width(200.dp),
            enabled = true,
            title = stringResource(R.string.lesson_finished_button)
        )
    }
}
