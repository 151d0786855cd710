/*
 * Supplies a TrackingBridge from Koin at call time, through the container reached from the
 * ComponentCallbacks.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class TrackingUtilsProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<TrackingBridge> {
    /**
     * Koin throws when no definition matches the type and qualifier.
     */
    override fun invoke(): TrackingBridge = callbacks.getKoin().get<TrackingBridge>(qualifier, parameters)
}
