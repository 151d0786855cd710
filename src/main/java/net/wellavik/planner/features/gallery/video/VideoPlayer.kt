package net.wellavik.planner.features.gallery.video

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/**
 * An ExoPlayer shown in [playerView], resuming where [controller] says; [listener] hears its
 * state and errors.
 */
class VideoPlayer(
    context: Context,
    private val controller: VideoController,
    private val playerView: PlayerView,
    listener: Player.EventListener
) {
    private val player = SimpleExoPlayer.Builder(context).build().also {
        it.addListener(listener)
        playerView.player = it
    }

    fun load(uris: List<Uri>) {
        player.setMediaItems(uris.map(MediaItem::fromUri), 0, controller.position)
        player.playWhenReady = controller.playWhenReady
        player.prepare()
    }

    /** The first play, when the page's overlay goes: the controls show with it. */
    fun start() {
        playerView.showController()
        play()
    }

    fun play() {
        controller.playWhenReady = true
        player.play()
    }

    fun pause() {
        controller.position = player.currentPosition
        controller.playWhenReady = false
        player.pause()
    }

    fun release() {
        controller.position = player.currentPosition
        playerView.player = null
        player.release()
    }
}
