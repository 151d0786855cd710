package net.wellavik.planner.features.gallery

/**
 * Texts of the gallery's video pages.
 */
object GalleryStrings {
    val PLAYBACK_ERROR_MESSAGE = R.string.gallery_playback_error_message
    val PLAYBACK_ERROR_DIALOG_DISMISS = R.string.gallery_playback_error_dismiss
}
