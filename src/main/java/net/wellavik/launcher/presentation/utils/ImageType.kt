package net.wellavik.launcher.presentation.utils

/**
 * The home screen's photos the couple can change; each picks with its own request code.
 */
enum class ImageType(val requestCode: Int) {
    COVER(701),
    USER_AVATAR(703),
    PARTNER_AVATAR(705),
}
