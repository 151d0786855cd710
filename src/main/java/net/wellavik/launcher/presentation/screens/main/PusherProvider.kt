/*
 * Provides the PusherManager from Koin lazily, performing the lookup with the stored qualifier and
 * parameters each time it is invoked.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.libs.lib_pusher.PusherManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PusherProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<PusherManager> {
    /**
     * Throws a Koin exception if no definition matches.
     */
    override fun invoke(): PusherManager = callbacks.getKoin().get<PusherManager>(qualifier, parameters)
}
