/*
 * Declares the calls an update-app alert makes to decide whether to appear and to record clicks.
 */
package net.wellavik.launcher.presentation.screens.main.updateappalert

interface UpdateAppAlertActions {
    fun isNewAppUpdate(appVersion: String): Boolean
    fun hasToShowAppLayer(appVersion: String): Boolean
    fun onUpdateClicked()
    fun onCloseClicked()
    fun resetButtonIfRecommended(appVersion: String)
}
