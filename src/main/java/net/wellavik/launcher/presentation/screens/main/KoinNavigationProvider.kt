/*
 * Captures what Koin needs to build a NavigationHandler and performs the lookup only when invoked.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the NavigationHandler from the Koin root scope on demand.
internal class KoinNavigationProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<NavigationHandler> {
    override operator fun invoke(): NavigationHandler {
        // getKoin reads the container linked to the ComponentCallbacks, so the same lookup works
        // from any component implementing it.
        return callbacks.getKoin().get(NavigationHandler::class, qualifier, parameters)
    }
}
