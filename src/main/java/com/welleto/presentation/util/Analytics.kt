package com.welleto.presentation.util

import android.content.Context
import android.os.Bundle
import com.welleto.stubs.AnalyticsStub

/** Logs an analytics event with its parameters (the analytics stand-in records it). */
@Suppress("UNUSED_PARAMETER")
fun logEvent(context: Context, event: String, bundle: Bundle? = null) {
    AnalyticsStub.log(event, bundle)
}

/** Same as [logEvent], called on a Context. */
@JvmName("logEventOnContext")
fun Context.logEvent(event: String, bundle: Bundle? = null) {
    logEvent(this, event, bundle)
}
