/*
 * Resolves FeatureConfig from Koin only when invoke runs, so the object can stand in for a
 * no-argument function returning it.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EnvironmentInterfaceProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<FeatureConfig> {
    /**
     * The parameters lambda, if given, is evaluated by Koin during this lookup.
     */
    override fun invoke(): FeatureConfig = callbacks.getKoin().get<FeatureConfig>(qualifier, parameters)
}
