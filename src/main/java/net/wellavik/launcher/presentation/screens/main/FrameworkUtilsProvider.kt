/*
 * Provides an Initializer from Koin lazily: nothing is resolved at construction, only when invoke
 * runs with the stored qualifier and parameters.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.core.framework.utils.Initializer
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FrameworkUtilsProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<Initializer> {
    /**
     * A missing definition surfaces as a Koin exception here.
     */
    override fun invoke(): Initializer = callbacks.getKoin().get<Initializer>(qualifier, parameters)
}
