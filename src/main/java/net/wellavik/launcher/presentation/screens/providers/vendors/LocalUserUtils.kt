package net.wellavik.launcher.presentation.screens.providers.vendors

/**
 * What is known locally about the signed-in user.
 */
object LocalUserUtils {
    /** The user's role id (a UserRoleType value, "1" for the bride); null while unknown. */
    var currentRoleType: String? = null
}
