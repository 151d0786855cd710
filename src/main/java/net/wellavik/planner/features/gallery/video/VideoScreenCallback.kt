package net.wellavik.planner.features.gallery.video

/**
 * The screen that hosts video pages: told when the player's controls show or hide.
 */
interface VideoScreenCallback {
    fun onVideoControlsChanged(isControlMenuVisible: Boolean)
}
