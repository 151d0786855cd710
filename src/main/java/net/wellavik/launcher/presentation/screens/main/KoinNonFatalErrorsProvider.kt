/*
 * Defers resolving the NonFatalErrorReporter to call time; the stored qualifier chooses among
 * named definitions, and the parameters lambda feeds the definition's inputs.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.tracking.nonfatalerrors.NonFatalErrorReporter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the NonFatalErrorReporter from the Koin root scope on demand.
internal class KoinNonFatalErrorsProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<NonFatalErrorReporter> {
    override operator fun invoke(): NonFatalErrorReporter {
        // Each invoke repeats the lookup rather than caching the first result.
        return callbacks.getKoin().get(NonFatalErrorReporter::class, qualifier, parameters)
    }
}
