/*
 * Lists the user's questions from MessagesScreenViewModel: for each question an optional title
 * row, then one row per message. Only a thread's first unread message gets the unread label.
 * Expanding a message's resource opens its URL outside the app, and the toolbar's back button pops
 * the navigation stack.
 */
package com.welleto.presentation.ui.messagesScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.welleto.presentation.common.components.TopToolBar
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.messagesScreen.components.MessageItem
import com.welleto.presentation.util.openExternalURL

/** The signed-in user's questions, each thread's messages shown with MessageItem. */
@Composable
fun MessagesScreen(viewModel: MessagesScreenViewModel = hiltViewModel()) {
    // Collected only while the screen's lifecycle is at least started.
    val state by viewModel.messagesState.collectAsStateWithLifecycle()
    val navController = LocalNavController.current
    val context = LocalContext.current
    Scaffold(topBar = { TopToolBar(onBackClick = { navController.popBackStack() }) }) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The items of all questions follow one another in a single lazy list.
            state.questions.forEach { question ->
                val firstUnread = question.messages.indexOfFirst { !it.isRead }
                question.title?.let { title ->
                    item { Text(title, color = AppTheme.colors.color_text_main_100, style = AppTheme.typography.headingSmall) }
                }
                // The resource index is looked up safely: an index out of range, or no resources
                // at all, passes a null URL.
                itemsIndexed(question.messages) { index, message ->
                    MessageItem(
                        message = message,
                        username = state.userName,
                        showUnreadLabel = index == firstUnread,
                        onItemExpand = { openExternalURL(message.resources?.getOrNull(it)?.url, context) },
                    )
                }
            }
        }
    }
}
