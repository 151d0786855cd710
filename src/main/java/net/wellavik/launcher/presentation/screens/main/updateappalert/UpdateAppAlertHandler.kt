package net.wellavik.launcher.presentation.screens.main.updateappalert

import android.content.Context

/**
 * A screen that shows the update-app alert when the installed version calls for it.
 */
interface UpdateAppAlertHandler {
    val updateAppAlertManager: UpdateAppAlertManager

    fun checkUpdateAppAlert(context: Context) = updateAppAlertManager.showAlertIfNeeded(context)
}
