/*
 * Adapts a ToastConfig's action into a no-argument callback that simply runs it.
 */
package net.wellavik.launcher.presentation.screens.main

import net.wellavik.libraries.lib_events.model.ToastConfig

class EventModelCallback(val config: ToastConfig) : Function0<Unit> {
    override fun invoke() = config.runAction()
}
