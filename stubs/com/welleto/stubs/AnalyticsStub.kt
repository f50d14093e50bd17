// Stand-in for the analytics service (Firebase Analytics, which is not served here and is not rebuilt):
// it keeps every logged event in memory so that tests can read them back.
package com.welleto.stubs

import android.os.Bundle

object AnalyticsStub {
    private val logged = mutableListOf<Pair<String, Bundle?>>()

    val events: List<Pair<String, Bundle?>>
        get() = synchronized(logged) { logged.toList() }

    fun log(event: String, params: Bundle?) {
        synchronized(logged) { logged += event to params }
    }

    fun clear() {
        synchronized(logged) { logged.clear() }
    }
}
