/*
 * Builds a publisher configuration from publisherId, registers it with the Comscore Analytics
 * singleton and then starts Analytics, all in the constructor; track returns without doing
 * anything for any event.
 */
package net.wellavik.launcher.tracking.libraries

import android.content.Context
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import java.io.Serializable
import net.wellavik.libs.lib_tracking.model.TrackingLibrary

internal class ComscoreTracker(context: Context, publisherId: String) : TrackingLibrary {
    init {
        val publisherConfiguration = PublisherConfiguration.Builder().publisherId(publisherId).build()
        Analytics.getConfiguration().apply {
            addClient(publisherConfiguration)
            enableImplementationValidationMode()
        }

        Analytics.start(context)
    }

    override fun track(event: String, customEventParameters: Map<String, Serializable>?) = Unit
}
