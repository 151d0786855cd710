/*
 * Marks the user state as logged in and dismisses the login dialog, then posts
 * ScreenUpdateRunnable to the UI thread to open url.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

class ScreenStateAction(
    private val viewModel: MainViewModelImpl,
    val url: String
) : () -> Unit {
    override fun invoke() {
        viewModel.getUserStateView().isLogged("true", true)
        viewModel.getMainNavigator().run {
            loginDialogManager.dismiss()
            hostActivity.runOnUiThread(ScreenUpdateRunnable(this, this@ScreenStateAction))
        }
    }
}
