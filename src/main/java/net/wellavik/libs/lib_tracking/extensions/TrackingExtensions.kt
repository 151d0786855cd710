/*
 * Context helpers that show a debug toast naming a tracked event, or log an event to Firebase
 * Analytics with no parameters.
 */
package net.wellavik.libs.lib_tracking.extensions

import android.content.Context
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics

fun Context.showEventToast(event: String) {
    // LENGTH_LONG keeps the message on screen longer than LENGTH_SHORT.
    Toast.makeText(this, "Tracking to native: $event", Toast.LENGTH_LONG).show()
}

// Logs a Firebase Analytics event without parameters.
fun Context.logAnalyticsEvent(name: String) {
    FirebaseAnalytics.getInstance(this).logEvent(name, null)
}
