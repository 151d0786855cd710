/*
 * Holds the arguments for a WebViewLocationHelper lookup and runs it only when invoked, so the
 * helper is not created together with this object.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the WebViewLocationHelper from the Koin root scope on demand.
internal class KoinWebViewProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<WebViewLocationHelper> {
    override operator fun invoke(): WebViewLocationHelper {
        // Returns a non-null helper or throws, since Koin's get yields no null.
        return callbacks.getKoin().get(WebViewLocationHelper::class, qualifier, parameters)
    }
}
