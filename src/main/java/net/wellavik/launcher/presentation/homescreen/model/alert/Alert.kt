package net.wellavik.launcher.presentation.homescreen.model.alert

/**
 * A bottom alert of the home screen and the delay before it may appear; an empty type is no alert.
 */
data class Alert(val type: String = "", val appearanceDelay: Long? = null)
