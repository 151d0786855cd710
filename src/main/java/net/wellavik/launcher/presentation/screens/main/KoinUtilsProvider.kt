/*
 * Provides an UploadResultHandler on demand, resolving it from Koin each time invoke runs.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.utils.UploadResultHandler
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the UploadResultHandler from the Koin root scope on demand.
internal class KoinUtilsProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<UploadResultHandler> {
    override operator fun invoke(): UploadResultHandler {
        // With a null qualifier the unnamed UploadResultHandler definition is used; an unknown
        // qualifier or type makes Koin throw instead of returning null.
        return callbacks.getKoin().get(UploadResultHandler::class, qualifier, parameters)
    }
}
