/*
 * Sends events to a Facebook AppEventsLogger when enabled is true, converting the parameter map to
 * a Bundle.
 */
package net.wellavik.launcher.tracking.libraries

import android.content.Context
import com.facebook.appevents.AppEventsLogger
import java.io.Serializable
import net.wellavik.libraries.android.extensions.toBundle
import net.wellavik.libs.lib_tracking.model.TrackingLibrary

internal class FacebookTracker(
    context: Context,
    private val enabled: Boolean,
) : TrackingLibrary {

    private val lazyFacebook: AppEventsLogger by lazy { AppEventsLogger.newLogger(context) }

    override fun track(
        event: String,
        customEventParameters: Map<String, Serializable>?
    ) {
        // The logger is created on the first track call even when enabled is false, because takeIf
        // runs after getFacebookLogger.
        getFacebookLogger().takeIf { enabled }?.also { fb ->
            fb.logEvent(event, customEventParameters.toBundle())
        }
    }

    fun getFacebookLogger() = lazyFacebook
}
