/*
 * The avatar the home screen shows for a person; every field may be null.
 */
package net.wellavik.launcher.presentation.homescreen.model.avatar

data class Avatar(val name: String?, val urlPhoto: String?, val colorHex: String?, val initial: String?)
