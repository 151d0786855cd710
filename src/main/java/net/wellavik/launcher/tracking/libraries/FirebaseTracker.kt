/*
 * Sends events to Firebase Analytics when enabled is true, and on construction sets whether
 * Crashlytics collects crashes.
 */
package net.wellavik.launcher.tracking.libraries

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.io.Serializable
import net.wellavik.libraries.android.extensions.toBundle
import net.wellavik.libs.lib_tracking.model.TrackingLibrary

internal class FirebaseTracker(
    context: Context,
    crashlyticsEnabled: Boolean,
    private val enabled: Boolean
) : TrackingLibrary {

    private val lazyFirebase: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }

    init {
        // Applied whenever an instance is created, independent of enabled.
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(crashlyticsEnabled)
    }

    override fun track(
        event: String,
        customEventParameters: Map<String, Serializable>?
    ) {
        // The analytics instance is obtained on the first track call even when enabled is false,
        // since takeIf runs after getFirebaseAnalytics.
        getFirebaseAnalytics().takeIf { enabled }?.also { firebase ->
            firebase.logEvent(event, customEventParameters.toBundle())
        }
    }

    fun getFirebaseAnalytics() = lazyFirebase
}
