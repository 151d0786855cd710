/*
 * Runs a second script once a first JavaScript evaluation reports back, and ignores the value that
 * evaluation returns.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.webkit.ValueCallback
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.planner.ui.views.webview.NestedScrollWebView

class JavascriptEvaluationCallback(
    private val cookies: Cookies,
    private val view: NestedScrollWebView,
    private val viewModel: MainViewModelImpl,
    private val script: String
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // Only after this script finishes are the cookies stored for the environment's web URL and
        // domain. The UI is then unblocked and showNoInternet is called.
        view.evaluateJavascript(this.script, ValueCallback<String> {
            viewModel.userManager.setCookies(
                viewModel.environmentProvider.webUrl,
                viewModel.environmentProvider.domain,
                cookies
            )
            viewModel.setUiBlocked(false)
            viewModel.showNoInternet()
        })
    }
}
