/*
 * Checks the installed app version and, when needed, shows a dialog offering an update, using the
 * actions supplied by the implementer. showAlertIfNeeded first asks whether the version is a new
 * update and, if so, lets the actions reset interactions when the version is recommended. Only
 * after that does it ask whether the layer must be shown. Each dialog button reports its click to
 * the actions and then dismisses the dialog.
 */
package net.wellavik.launcher.presentation.screens.main.updateappalert

import android.content.Context
import android.content.DialogInterface
import ar.com.casamientos.launcher.R
import net.wellavik.libraries.android.classes.AlertButton
import net.wellavik.libraries.android.extensions.getAppVersion
import net.wellavik.libraries.android.extensions.openStore
import net.wellavik.libraries.android.extensions.showDialog

interface UpdateAppAlertScreen {

    fun getActions(): UpdateAppAlertActions

    fun showAlertIfNeeded(context: Context) {
        val appVersion = context.getAppVersion()
        getActions().run {
            if (isNewAppUpdate(appVersion)) {
                resetButtonIfRecommended(appVersion)
            }
            if (hasToShowAppLayer(appVersion)) {
                showAlert(context)
            }
        }
    }

    fun showAlert(context: Context) {
        val title = context.resources.getString(R.string.update_app_alert_title)
        val message = context.resources.getString(R.string.update_app_alert_message)

        val alertButton = AlertButton(R.string.update_app_alert_update) { dialog, _ ->

            context.openStore()
            getActions().onUpdateClicked()
            dialog.dismiss()
        }

        val cancel = AlertButton(R.string.alert_button_close) { dialog, _ ->
            getActions().onCloseClicked()
            dialog.dismiss()
        }
        context.showDialog(
            title,
            message,
            neutralButton = cancel,
            positiveButton = alertButton
        )
    }
}
