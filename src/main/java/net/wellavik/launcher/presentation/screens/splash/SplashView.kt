package net.wellavik.launcher.presentation.screens.splash

/**
 * The splash screen as its presenter drives it.
 */
interface SplashView {
    fun hideActionBar()
    fun finish()
}
