// Stand-in for FirebaseAnalytics of Firebase Analytics (com.google.firebase:firebase-analytics),
// which Maven Central does not serve: one instance per process keeps the logged events in memory.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    val events = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        events += name to params
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
