/*
 * Obtains the SharedEvents instance lazily: nothing touches Koin until invoke runs, so building
 * this object needs no definition to exist yet.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the SharedEvents from the Koin root scope on demand.
internal class KoinEventsProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<SharedEvents> {
    override operator fun invoke(): SharedEvents {
        // Fails with Koin's missing-definition error if no definition matches.
        return callbacks.getKoin().get(SharedEvents::class, qualifier, parameters)
    }
}
