/*
 * Resolves TrackingBridge from the stored Koin scope each time it is invoked, using the optional
 * qualifier and parameters; a null qualifier means the unqualified definition.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import kotlin.jvm.internal.Lambda
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class TrackingUtilsLazy(
    val scope: Scope,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?,
) : Lambda<TrackingBridge>(0),
    Function0<TrackingBridge> {
    override fun invoke(): TrackingBridge {
        return scope.get(TrackingBridge::class, qualifier, parameters)
    }
}
