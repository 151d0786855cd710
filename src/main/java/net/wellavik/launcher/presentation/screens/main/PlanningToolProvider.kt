/*
 * Defers fetching the PlanningTool from Koin until invoke, passing through the optional qualifier
 * and parameters.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningTool
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PlanningToolProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<PlanningTool> {
    /**
     * Repeated calls repeat the lookup, and Koin throws if nothing matches.
     */
    override fun invoke(): PlanningTool = callbacks.getKoin().get<PlanningTool>(qualifier, parameters)
}
