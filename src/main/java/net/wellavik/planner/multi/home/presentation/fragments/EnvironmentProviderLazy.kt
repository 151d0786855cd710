/*
 * Resolves FeatureConfig from the stored Koin scope on each invocation, using the optional
 * qualifier and parameters; a null qualifier selects the unqualified definition.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import kotlin.jvm.internal.Lambda
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class EnvironmentProviderLazy(
    val scope: Scope,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?,
) : Lambda<FeatureConfig>(0),
    Function0<FeatureConfig> {
    override fun invoke(): FeatureConfig {
        return scope.get(FeatureConfig::class, qualifier, parameters)
    }
}
