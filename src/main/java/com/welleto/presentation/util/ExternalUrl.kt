package com.welleto.presentation.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.net.toUri
import com.welleto.R

/**
 * Opens a valid URL with an ACTION_VIEW intent. An invalid or null URL opens nothing; when no app
 * handles it, a general error toast shows.
 */
fun openExternalURL(url: String?, context: Context) {
    if (url == null || !URLUtil.isValidUrl(url)) return
    val intent = Intent(Intent.ACTION_VIEW, url.toUri())
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
    }
}
