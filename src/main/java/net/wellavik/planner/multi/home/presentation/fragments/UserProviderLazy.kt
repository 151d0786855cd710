/*
 * Resolves UserProvider from the stored Koin scope on every invocation, passing the optional
 * qualifier and parameters; a null qualifier selects the unqualified definition.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import kotlin.jvm.internal.Lambda
import net.wellavik.core.core_domain_user.providers.UserProvider
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

public class UserProviderLazy(
    val scope: Scope,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?,
) : Lambda<UserProvider>(0),
    Function0<UserProvider> {
    override fun invoke(): UserProvider {
        return scope.get(UserProvider::class, qualifier, parameters)
    }
}
