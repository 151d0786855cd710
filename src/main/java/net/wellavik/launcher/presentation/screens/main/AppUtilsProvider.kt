/*
 * Supplies a WebUtils instance from Koin on demand, using the stored qualifier and parameters each
 * time it is called.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.utils.WebUtils
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AppUtilsProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<WebUtils> {
    /**
     * A null qualifier selects the unqualified definition.
     */
    override fun invoke(): WebUtils = callbacks.getKoin().get<WebUtils>(qualifier, parameters)
}
