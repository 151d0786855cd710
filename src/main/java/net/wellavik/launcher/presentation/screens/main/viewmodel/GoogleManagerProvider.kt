/*
 * A Koin resolution function: each call asks the stored scope for a GoogleAuthManager, using the
 * stored qualifier and parameters, and returns the result typed as Any?.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class GoogleManagerProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? = scope.get<GoogleAuthManager>(
        GoogleAuthManager::class,
        qualifier,
        parameters
    )
}
