/*
 * Looks up the MoreMenuProvider in Koin at call time rather than at construction, using the
 * supplied qualifier and parameters.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MoreMenuProviderProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<MoreMenuProvider> {
    /**
     * Koin throws when no matching definition is registered.
     */
    override fun invoke(): MoreMenuProvider = callbacks.getKoin().get<MoreMenuProvider>(qualifier, parameters)
}
