/*
 * Plays one gallery video. The fragment inflates its binding, builds a VideoPlayer through the
 * VideoPlaybackHost defaults, and loads the URL set by newInstance or restored from saved state.
 * showPlayer, setUserVisibleHint and onPause decide whether to play, pause or first dismiss the
 * overlay. controlsVisible records that the overlay has been dismissed through showView. Player
 * callbacks hide the overlay once playback is ready and show a dialog on error, and onDestroy
 * releases the player.
 */
package net.wellavik.planner.features.gallery.fragments

import android.app.AlertDialog
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.planner.features.gallery.GalleryStrings
import net.wellavik.planner.features.gallery.databinding.GalleryVideoBinding
import net.wellavik.planner.features.gallery.managers.VideoPlaybackHost
import net.wellavik.planner.features.gallery.video.VideoController
import net.wellavik.planner.features.gallery.video.VideoPlayer
import net.wellavik.planner.features.gallery.video.VideoScreenCallback

class GalleryVideoFragment : Fragment(), VideoPlaybackHost {

    /**
     * Set in onCreateView and cleared in onDestroy, so every use goes through a safe call.
     */
    private var binding: GalleryVideoBinding? = null
    override var player: VideoPlayer? = null
    /**
     * Becomes true only inside showView; until then a visibility change dismisses the overlay
     * instead of calling play.
     */
    override var controlsVisible = false

    private var videoUrl: String? = null

    var userVisible = false

    override val controller: VideoController by lazy { VideoController() }

    /**
     * The first call hides the overlay through showView, which also starts the player; later calls
     * only resume playback.
     */
    fun showPlayer() {
        userVisible = true
        if (!controlsVisible) {
            showView(binding?.overlay)
        } else startPlayback()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = GalleryVideoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Makes the hardware volume keys adjust the music stream while this fragment's activity is
     * shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (this.activity)?.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released before the binding is dropped; the player was built from that
        // binding's PlayerView.
        releasePlayer()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a non-empty saved URL replaces the field. Otherwise the value from newInstance is
        // kept, which is not in the arguments bundle and so survives recreation only through
        // onSaveInstanceState.
        savedInstanceState?.getString(urlKey)?.takeIf { it.isNotEmpty() }?.let {
            videoUrl = it
        }

        if (null != binding) {
            // Runs after the URL is restored, because setupPlayerView loads videoUrl straight
            // away.
            binding?.setupPlayerView()
        }
    }

    override fun onPause() {
        super.onPause()
        userVisible = false
        pausePlayback()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(urlKey, videoUrl)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        userVisible = isVisibleToUser

        // Nothing happens unless the fragment is currently visible. A visible page then plays,
        // dismisses the overlay, or hides the controller and pauses.
        when {
            this.isVisible -> when {
                userVisible && controlsVisible ->
                    startPlayback()
                userVisible && !controlsVisible ->
                    showView(binding?.overlay)
                !userVisible -> binding?.let {
                    it.player.hideController()
                    pausePlayback()
                }
            }
        }
    }

    // custom error dialog
    override fun onPlayerError(error: ExoPlaybackException) {
        // Any error hides the overlay and shows the dialog.
        hideProgress()
        showErrorDialog()
    }

    /**
     * Only STATE_READY is handled, so the overlay stays until the first frame can play; other
     * states are ignored.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (Player.STATE_READY == playbackState) {
            hideProgress()
        }
    }

    fun hideProgress() {
        binding?.overlay?.gone()
    }

    private fun GalleryVideoBinding.setupPlayerView() {

        // Forwards each controller show or hide to the activity, but only when that activity
        // implements VideoScreenCallback.
        player.setControllerVisibilityListener(object : PlayerControlView.VisibilityListener {
            override fun onVisibilityChange(visibility: Int) {
                (this@GalleryVideoFragment.activity as? VideoScreenCallback)?.onVideoControlsChanged(visibility == View.VISIBLE)
            }
        })

        // Without a context no player is created, and loadVideo below then does nothing because
        // the player is null.
        context?.let {
            initPlayer(it, player)
        }
        loadVideo(videoUrl)
    }

    private fun showErrorDialog() {
        AlertDialog.Builder(context).apply {
            setMessage(GalleryStrings.PLAYBACK_ERROR_MESSAGE)
            // The listener is empty because an AlertDialog button already dismisses the dialog.
            setNegativeButton(GalleryStrings.PLAYBACK_ERROR_DIALOG_DISMISS) { _, _ ->
            }
            show()
        }
    }

    companion object {

        private val urlKey = "URL"

        /**
         * The URL is written straight to the field of the new instance. It becomes non-empty saved
         * state in onSaveInstanceState.
         */
        fun newInstance(url: String) =
                GalleryVideoFragment().apply {
                    videoUrl = url
                }
    }

}
