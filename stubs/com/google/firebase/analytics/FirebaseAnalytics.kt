// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): keeps
// the events logged in memory instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    val loggedEvents = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents += name to params
    }

    companion object {
        private val default by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = default
    }
}
