// Stand-in for Hilt's hiltViewModel(): Hilt generates its code through its Gradle plugin, which this Maven build lacks.
// The view model comes from the application's own dependency graph (WelletoApplication.viewModelFactory()).
package androidx.hilt.navigation.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welleto.WelletoApplication
import com.welleto.presentation.common.viewmodels.GuideInfoViewModel

@Composable
inline fun <reified VM : ViewModel> hiltViewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
    key: String? = null,
): VM {
    val context = LocalContext.current
    // One GuideInfoViewModel per activity: the lesson chosen on one screen reaches the steps screen.
    val owner = if (VM::class == GuideInfoViewModel::class) activityOf(context) ?: viewModelStoreOwner else viewModelStoreOwner
    val factory = (context.applicationContext as WelletoApplication).viewModelFactory()
    return viewModel(VM::class, owner, key, factory)
}

fun activityOf(context: Context): ComponentActivity? {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is ComponentActivity) return current
        current = current.baseContext
    }
    return null
}
