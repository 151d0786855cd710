/*
 * Fetches a UrlProvider from Koin through the component's container each time it is invoked, with
 * the stored qualifier and parameters.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.environment.providers.UrlProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EnvironmentProvidersProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<UrlProvider> {
    /**
     * Whether calls share one instance depends on the Koin definition.
     */
    override fun invoke(): UrlProvider = callbacks.getKoin().get<UrlProvider>(qualifier, parameters)
}
