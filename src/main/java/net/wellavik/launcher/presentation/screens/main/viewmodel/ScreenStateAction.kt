package net.wellavik.launcher.presentation.screens.main.viewmodel

class ScreenStateAction(
    private val viewModel: MainViewModel,
    val url: String
) : () -> Unit {
    override fun invoke() {
        viewModel.userStateView.updateLoginState("true", true)
        viewModel.mainNavigator.run {
            loginDialogManager.hide()
            // The login state and the dialog change on the calling thread; only opening the URL is
            // posted to the UI thread.
            hostActivity.runOnUiThread(ScreenUpdateRunnable(this, this@ScreenStateAction))
        }
    }
}
