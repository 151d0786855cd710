/*
 * Builds and shows a LoginDialog for the calling screen, handing it the URL, network, user,
 * feature, web, preference and keyboard helpers this manager holds. Each show call prepares the
 * activity's keyboard, creates a new dialog, attaches the cancel listener and then shows it;
 * dismiss and isShowing act on the most recently created dialog.
 */
package net.wellavik.launcher.presentation.screens.main.logindialog

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.customviews.login.LoginDialog
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.utils.KeyboardManager

class LoginDialogManager2(
    private val activity: AppCompatActivity,
    private val endpointsConfig: UrlProvider,
    private val networkManager: NetworkManager,
    private val userProvider: UserProvider,
    private val flagSystemManager: FeatureConfig,
    private val urlsProvider: MoreMenuProvider,
    private val commonWebUtils: CommonWebUtils,
    private val webUtils: WebUtils,
    private val preferencesProvider: PreferencesStore,
    private val keyboardUtils: KeyboardManager,
    private val onEmailChanged: ((String) -> Unit)?,
    private val onPasswordChanged: ((String) -> Unit)?
) : LoginDialogManager {

    /**
     * Null until the first show call, so dismiss does nothing before then; each later show
     * replaces it with a new dialog.
     */
    private var loginDialog: LoginDialog? = null

    override fun show(
        onUserHasLoggedListener: () -> Unit,
        onLoginFailedListener: (() -> Unit)?,
        cancelListener: DialogInterface.OnCancelListener?,
        isFromSplash: Boolean
    ) {
        keyboardUtils.setAdjustResize(activity)

        // isFromSplash becomes the dialog's initial back-enabled setting and the failure listener
        // becomes its finish listener. The two optional callbacks are passed through unchanged as
        // its onUrlChanged and onPageLoaded.
        loginDialog = LoginDialog(
            activity = activity,
            onUserHasLoggedListener = onUserHasLoggedListener,
            onFinishListener = onLoginFailedListener,
            backEnabledInitial = isFromSplash,
            endpointsConfig = endpointsConfig,
            networkManager = networkManager,
            userProvider = userProvider,
            urlsProvider = urlsProvider,
            flagSystemManager = flagSystemManager,
            commonWebUtils = commonWebUtils,
            webUtils = webUtils,
            preferencesProvider = preferencesProvider,
            keyboardUtils = keyboardUtils,
            onUrlChanged = onEmailChanged,
            onPageLoaded = onPasswordChanged
        )


        // The listener is set before show, so a cancel made as soon as the dialog appears still
        // reaches it; a null listener is passed on as is.
        applyCancelListener(cancelListener)
        loginDialog?.show()
    }

    override fun dismiss() {
        loginDialog?.dismiss()
    }

    override fun isShowing(): Boolean {
        // Reports false before any show call and once the current dialog is no longer showing.
        return loginDialog?.isShowing ?: false
    }
    private fun applyCancelListener(listener: DialogInterface.OnCancelListener?) {
        loginDialog?.setOnCancelListener(listener)
    }
}
