package net.wellavik.libs.lib_oauth.extensions

/**
 * Google gives the account photo as a 96 px thumbnail ("...=s96-c"); the profile photo is asked
 * for at 400 px. Other URLs are kept as they are.
 */
fun String.toProfilePhotoUrl(): String = replace(Regex("=s\\d+-c$"), "=s400-c")
