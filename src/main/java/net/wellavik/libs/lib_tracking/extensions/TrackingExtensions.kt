package net.wellavik.libs.lib_tracking.extensions

import android.content.Context
import android.widget.Toast

/**
 * Debug aid: shows the event name as a long toast with a prefix.
 */
fun Context.showEventToast(event: String) {
    Toast.makeText(this, "Tracking to native: $event", Toast.LENGTH_LONG).show()
}
