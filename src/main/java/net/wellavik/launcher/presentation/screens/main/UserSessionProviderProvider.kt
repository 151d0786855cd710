/*
 * Looks up the UserProvider in Koin when invoked, using the stored qualifier and parameters, and
 * performs no lookup at construction.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.core.core_domain_user.providers.UserProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UserSessionProviderProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<UserProvider> {
    /**
     * A null qualifier selects the default definition.
     */
    override fun invoke(): UserProvider = callbacks.getKoin().get<UserProvider>(qualifier, parameters)
}
