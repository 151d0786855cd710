/*
 * Returns the NotificationDisplay registered in Koin whenever invoked, so holders can pass it as a
 * () -> NotificationDisplay supplier.
 */
package net.wellavik.launcher.presentation.screens.main

import android.content.ComponentCallbacks
import net.wellavik.planner.ui.views.notification.NotificationDisplay
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class NotificationViewProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<NotificationDisplay> {
    /**
     * The container comes from the callbacks object via getKoin.
     */
    override fun invoke(): NotificationDisplay = callbacks.getKoin().get<NotificationDisplay>(qualifier, parameters)
}
