package net.wellavik.launcher.presentation.screens.main

// Runs after a successful login: updates the login state and opens the pending URL.
internal class LoginCompleteAction(val activity: MainActivity, val url: String) : Function0<Unit> {
    override fun invoke() {
        with<MainActivity, Unit>(activity) {
            // Login state is updated before the dialog closes and the URL opens.
            viewModel.getUserStateView().isLogged("true", true)
            loginDialog.dismiss()
            // runOnUiThread opens the URL at once on the UI thread, otherwise queues it.
            runOnUiThread(PostShowMessageRunnable(url, this))
        }
    }
}
