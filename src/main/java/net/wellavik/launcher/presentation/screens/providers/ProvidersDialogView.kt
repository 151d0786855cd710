/*
 * Declares the view calls for a providers dialog: show or hide loading, content and empty state,
 * plus status, retry and confirmation output.
 */
package net.wellavik.launcher.presentation.screens.providers

interface ProvidersDialogView {

    @Throws(IllegalAccessException::class)
    fun showStatus(show : Boolean, message: String)
    fun showLoading()
    fun showContent()
    fun showEmptyState()
    fun hideEmptyState()

    fun hideLoading()
    fun hideContent()

    fun showRetry()
    fun showConfirmation(success: Boolean, title: String?, message: String?)
}
