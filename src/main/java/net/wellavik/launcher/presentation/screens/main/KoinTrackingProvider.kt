/*
 * Delays obtaining the FirebaseTracker until invoke, when Koin is queried through the
 * ComponentCallbacks with the saved qualifier and parameters.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.tracking.libraries.FirebaseTracker
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the FirebaseTracker from the Koin root scope on demand.
internal class KoinTrackingProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<FirebaseTracker> {
    override operator fun invoke(): FirebaseTracker {
        // Nothing here caches, so instance reuse is up to the Koin definition.
        return callbacks.getKoin().get(FirebaseTracker::class, qualifier, parameters)
    }
}
