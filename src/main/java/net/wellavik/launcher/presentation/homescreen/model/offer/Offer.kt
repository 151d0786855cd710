package net.wellavik.launcher.presentation.homescreen.model.offer

/**
 * One special offer; checked while it is selected to be sent.
 */
class Offer(val id: String, val title: String, var checked: Boolean = false)
