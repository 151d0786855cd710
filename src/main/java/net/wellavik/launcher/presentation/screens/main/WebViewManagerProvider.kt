/*
 * Returns CommonWebUtils from Koin each time it is invoked, reaching the container via the held
 * ComponentCallbacks.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.core.framework.webview.CommonWebUtils
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class WebViewManagerProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<CommonWebUtils> {
    /**
     * Koin decides instance reuse according to its definition, and a missing definition throws.
     */
    override fun invoke(): CommonWebUtils = callbacks.getKoin().get<CommonWebUtils>(qualifier, parameters)
}
