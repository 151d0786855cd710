/*
 * Builds an AppHelper around whichever Context the requesting scope provides.
 */
package net.wellavik.launcher.presentation.di

import android.content.Context
import kotlin.jvm.internal.Lambda
import net.wellavik.core.framework.utils.AppHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContextHelperFactory :
    Lambda<AppHelper>(2),
    Function2<Scope, DefinitionParameters, AppHelper> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): AppHelper {
        // A Context definition must already be reachable from the scope, or get() fails here.
        return AppHelper(context = scope.get())
    }
}
