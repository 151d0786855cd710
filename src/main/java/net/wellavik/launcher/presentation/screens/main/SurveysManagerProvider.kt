/*
 * Resolves the SurveysManager from Koin on each invocation, so constructing this object triggers
 * no dependency lookup.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.planner.core_surveys.managers.SurveysManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SurveysManagerProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<SurveysManager> {
    /**
     * Qualifier and parameters are forwarded as given.
     */
    override fun invoke(): SurveysManager = callbacks.getKoin().get<SurveysManager>(qualifier, parameters)
}
