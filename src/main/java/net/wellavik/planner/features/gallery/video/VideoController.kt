package net.wellavik.planner.features.gallery.video

/**
 * What a video page keeps while its player is released and made again: where playback was and
 * whether it was playing.
 */
class VideoController {
    var position: Long = 0L
    var playWhenReady: Boolean = false
}
