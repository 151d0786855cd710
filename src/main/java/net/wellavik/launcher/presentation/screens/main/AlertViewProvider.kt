/*
 * Looks up an AlertTracker in Koin through the held component only when invoked, so the object can
 * serve as a () -> AlertTracker.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.planner.ui.views.alert.AlertTracker
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AlertViewProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<AlertTracker> {
    /**
     * Koin throws if no matching definition exists.
     */
    override fun invoke(): AlertTracker = callbacks.getKoin().get<AlertTracker>(qualifier, parameters)
}
