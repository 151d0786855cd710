/*
 * Contract that each analytics backend implements to receive events with optional parameters.
 */
package net.wellavik.libs.lib_tracking.model

import java.io.Serializable

interface TrackingLibrary {
    fun track(event: String, params: Map<String, Serializable>? = null)
}
