/*
 * Wraps a NetworkManager lookup as a Function0 so it can be deferred until the value is first
 * needed.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.libraries.base.interfaces.NetworkManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the NetworkManager from the Koin root scope on demand.
internal class KoinBaseInterfaceProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<NetworkManager> {
    override operator fun invoke(): NetworkManager {
        // The lookup runs anew on every call; a null qualifier picks the unnamed definition, and a
        // missing definition makes Koin throw.
        return callbacks.getKoin().get(NetworkManager::class, qualifier, parameters)
    }
}
