package net.wellavik.launcher.presentation.screens.main

// Opens the URL once it runs on the UI thread.
internal class PostShowMessageRunnable(val url: String, val activity: MainActivity) : Runnable {
    /**
     * Posted through runOnUiThread so openURL runs on the main thread.
     */
    override fun run() {
        activity.openURL(url)
    }
}
