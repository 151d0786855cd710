/*
 * Resolves PreferencesStore from the stored Koin scope on every invocation, passing the optional
 * qualifier and parameters; a null qualifier picks the unqualified definition.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import kotlin.jvm.internal.Lambda
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PreferencesProviderLazy(
    val scope: Scope,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?,
) : Lambda<PreferencesStore>(0),
    Function0<PreferencesStore> {
    override fun invoke(): PreferencesStore {
        return scope.get(PreferencesStore::class, qualifier, parameters)
    }
}
