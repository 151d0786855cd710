package net.wellavik.launcher.presentation.screens.main.updateappalert

/**
 * The update-app alert as the main screen injects it: the screen logic driven by [actions] (the
 * [UpdateAppAlertViewModel]).
 */
class UpdateAppAlertManager(private val actions: UpdateAppAlertActions) : UpdateAppAlertScreen {
    override fun getActions(): UpdateAppAlertActions = actions
}
