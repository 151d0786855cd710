package net.wellavik.launcher.presentation.homescreen

/**
 * Wrap-around values for the countdown fields below days.
 */
object CountDownLimits {
    fun hours(): Long = 24
    fun minutes(): Long = 60
    fun seconds(): Long = 60
}
