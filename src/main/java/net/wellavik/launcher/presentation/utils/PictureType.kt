package net.wellavik.launcher.presentation.utils

/**
 * Which picture a gallery or camera result is for (request codes 770, 771 and 772).
 */
enum class PictureType {
    COVER,
    USER_AVATAR,
    PARTNER_AVATAR
}
