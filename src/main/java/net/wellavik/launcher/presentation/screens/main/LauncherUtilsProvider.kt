/*
 * Resolves the PermissionResultHandler from Koin on each invocation, reaching the container
 * through the ComponentCallbacks extension getKoin.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.utils.PermissionResultHandler
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LauncherUtilsProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<PermissionResultHandler> {
    /**
     * Qualifier and parameters are passed through unchanged, so they must match how the handler
     * was declared.
     */
    override fun invoke(): PermissionResultHandler = callbacks.getKoin().get<PermissionResultHandler>(qualifier, parameters)
}
