/*
 * Supplies the OAuthCallbackManager from Koin on demand, with resolution postponed until invoke
 * and governed by the stored qualifier and parameters.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.libs.lib_oauth.managers.callback.OAuthCallbackManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OAuthCallbackProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<OAuthCallbackManager> {
    /**
     * A null parameters definition passes no injection parameters.
     */
    override fun invoke(): OAuthCallbackManager = callbacks.getKoin().get<OAuthCallbackManager>(qualifier, parameters)
}
