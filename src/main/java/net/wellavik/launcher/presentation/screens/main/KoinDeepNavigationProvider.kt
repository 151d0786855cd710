/*
 * Supplies a PlannerDeepNavigation on demand as a Function0, so the Koin lookup runs when it is
 * called rather than when the object is built.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the PlannerDeepNavigation from the Koin root scope on demand.
internal class KoinDeepNavigationProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<PlannerDeepNavigation> {
    override operator fun invoke(): PlannerDeepNavigation {
        // The parameters lambda, if given, is handed to the definition unchanged; null means no
        // parameters.
        return callbacks.getKoin().get(PlannerDeepNavigation::class, qualifier, parameters)
    }
}
