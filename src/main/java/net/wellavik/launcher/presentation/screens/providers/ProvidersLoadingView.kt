/*
 * Declares a loading screen's toggles for loading and content, plus status, retry and free-text
 * message display.
 */
package net.wellavik.launcher.presentation.screens.providers

interface ProvidersLoadingView {

    @Throws(IllegalAccessException::class)
    fun showStatus(show : Boolean, title: String)

    fun showLoading()

    fun showContent()

    fun hideLoading()

    fun hideContent()

    fun showRetry()

    fun showMessage(message: String?)

}
