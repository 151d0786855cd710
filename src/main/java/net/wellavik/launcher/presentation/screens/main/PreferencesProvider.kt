/*
 * Looks up the PreferencesStore in Koin when invoked, reaching the container through the held
 * ComponentCallbacks.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PreferencesProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<PreferencesStore> {
    /**
     * Both qualifier and parameters may be null, which selects the default definition with no
     * parameters.
     */
    override fun invoke(): PreferencesStore = callbacks.getKoin().get<PreferencesStore>(qualifier, parameters)
}
