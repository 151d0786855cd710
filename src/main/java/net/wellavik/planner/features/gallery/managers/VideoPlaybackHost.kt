/*
 * Provides default player handling for any host that supplies the player, controller and
 * controlsVisible state. initPlayer builds a VideoPlayer, passing the host itself as a
 * Player.EventListener. The other methods do nothing until a player exists.
 */
package net.wellavik.planner.features.gallery.managers

import android.content.Context
import android.net.Uri
import android.view.View
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.planner.features.gallery.video.VideoController
import net.wellavik.planner.features.gallery.video.VideoPlayer

interface VideoPlaybackHost : Player.EventListener {

    var controlsVisible: Boolean

    val controller: VideoController

    var player: VideoPlayer?

    fun loadVideo(url: String?) {
        // A null or empty URL is skipped. Otherwise a single parsed Uri is loaded as a one-item
        // list.
        url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }?.let {
            this.player?.load(listOf(it))
        }
    }

    fun initPlayer(context: Context, playerView: PlayerView) {
        player = VideoPlayer(context, controller, playerView, this)
    }

    fun pausePlayback() {
        player?.pause()
    }

    fun startPlayback() {
        player?.play()
    }

    /**
     * Hides the given view, records controlsVisible and starts the player in one step, so callers
     * use it only to dismiss the overlay.
     */
    fun showView(view: View?) {
        view?.hide()
        controlsVisible = true
        player?.start()
    }

    fun releasePlayer() {
        player?.release()
    }
}
