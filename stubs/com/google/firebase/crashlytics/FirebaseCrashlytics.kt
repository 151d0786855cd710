// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here):
// keeps the non-fatals recorded in memory while collection is enabled, instead of uploading them.
package com.google.firebase.crashlytics

class FirebaseCrashlytics internal constructor() {

    var isCollectionEnabled = true
        private set

    val recordedExceptions = mutableListOf<Throwable>()

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    fun recordException(throwable: Throwable) {
        if (isCollectionEnabled) recordedExceptions += throwable
    }

    companion object {
        private val default by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = default
    }
}
