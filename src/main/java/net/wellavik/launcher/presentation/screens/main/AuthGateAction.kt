package net.wellavik.launcher.presentation.screens.main

import net.wellavik.core.core_domain_tracking.domain.entities.OriginZone

// Opens the URL directly when logged in, otherwise asks for login first.
internal class AuthGateAction(val activity: MainActivity) : Function1<String, Unit> {
    override fun invoke(url: String) {
        routeAfterAuthCheck(url)
    }

    /**
     * A logged-out user gets the login screen instead; the URL opens later through
     * LoginCompleteAction, and no cancel handler is passed.
     */
    fun routeAfterAuthCheck(url: String) {
        if (activity.viewModel.getUserStateView().isLoggedPreference) {
            activity.openURL(url)
        } else {
            activity.showLogin(LoginCompleteAction(activity, url), null, null, false, OriginZone.MENU)
        }
    }
}
