/*
 * When a dialog is cancelled, dismisses the hub screen 500 ms later through a Handler bound to the
 * current thread's looper.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.content.DialogInterface
import android.os.Handler
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen

class CancelDelayListener(private val hubScreen: HubScreen) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        Handler().postDelayed({ hubScreen.dismissHub() }, 500)
    }
}
