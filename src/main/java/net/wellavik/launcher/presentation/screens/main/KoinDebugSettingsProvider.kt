/*
 * Defers fetching the DebugSettingsHolder until invoke, keeping the ComponentCallbacks, qualifier
 * and parameters to pass to Koin then.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.planner.libs.lib_debug_settings.DebugSettingsHolder
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the DebugSettingsHolder from the Koin root scope on demand.
internal class KoinDebugSettingsProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<DebugSettingsHolder> {
    override operator fun invoke(): DebugSettingsHolder {
        // Whether repeated calls share one instance depends on how the type is declared in Koin,
        // as single or as factory.
        return callbacks.getKoin().get(DebugSettingsHolder::class, qualifier, parameters)
    }
}
