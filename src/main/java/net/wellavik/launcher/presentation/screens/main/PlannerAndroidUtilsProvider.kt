/*
 * Resolves a KeyboardManager from Koin each time it is called, and constructing the object
 * performs no lookup.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.planner.android.utils.KeyboardManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PlannerAndroidUtilsProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<KeyboardManager> {
    /**
     * Instance sharing follows the scope of the Koin definition.
     */
    override fun invoke(): KeyboardManager = callbacks.getKoin().get<KeyboardManager>(qualifier, parameters)
}
