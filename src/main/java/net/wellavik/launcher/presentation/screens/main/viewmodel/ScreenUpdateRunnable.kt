/*
 * Opens the url held by its ScreenStateAction in the main view, and ScreenStateAction posts it to
 * the UI thread.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import net.wellavik.launcher.presentation.screens.main.MainView

class ScreenUpdateRunnable(
    private val mainView: MainView,
    private val action: ScreenStateAction
) : Runnable {
    override fun run() {
        mainView.openUrl(action.url)
    }
}
