package net.wellavik.launcher.presentation.screens.main.logindialog

import android.content.DialogInterface

/**
 * Shows the web login dialog and tells the caller whether the user logged in.
 */
interface LoginDialogManager {

    fun show(
        onUserHasLoggedListener: () -> Unit,
        onLoginFailedListener: (() -> Unit)?,
        cancelListener: DialogInterface.OnCancelListener?,
        isFromSplash: Boolean
    )

    fun dismiss()

    fun isShowing(): Boolean
}
