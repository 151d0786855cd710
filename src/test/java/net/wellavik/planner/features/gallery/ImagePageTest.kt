/*
 * Serves a small PNG from a MockWebServer to an ImageFragment shown in a plain activity and polls
 * until the TouchImageView holds a drawable. It then checks that the progress bar is gone and the
 * drawable has the served width. Two synthetic double taps must zoom to DOUBLE_TAP_ZOOM and then
 * back to 1.
 */
package net.wellavik.planner.features.gallery

import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.time.Duration
import net.wellavik.planner.features.gallery.fragments.ImageFragment
import net.wellavik.planner.ui.views.touchimage.TouchImageView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImagePageTest {

    /**
     * The response body; the assertion on the width expects an image two pixels wide from these
     * bytes.
     */
    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAYAAAD0In+KAAAADklEQVR4nGP4z8DwHwQBEPgD/U6VwW8AAAAASUVORK5CYII=", Base64.DEFAULT)

    @Test
    fun imagePageShowsTheImageAndZoomsOnDoubleTap() {
        // Only one response is queued, so only the first request gets the image.
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(png))); start() }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = ImageFragment.create(server.url("/photo.png").toString())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val image = page.requireView().findViewById<TouchImageView>(R.id.image)
        var tries = 0
        // Polls up to 100 rounds, each a 30 ms sleep followed by running queued main-looper tasks,
        // which is about 3 s at most. If no drawable appears, the width assertion fails.
        while (image.drawable == null && tries++ < 100) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.progressBar).visibility)
        assertEquals(2, image.drawable.intrinsicWidth)
        server.shutdown()

        // Gives the view a 200 by 100 size, so zoom has bounds to work in.
        image.layout(0, 0, 200, 100)
        fun doubleTap() {
            val t = SystemClock.uptimeMillis()
            // Two down/up pairs at the same point, with 100 ms between the first up and the second
            // down. That is inside the platform's double-tap window, so the pair counts as one
            // double tap.
            listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
                .forEach { (dt, action) -> image.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 50f, 50f, 0)) }
        }
        doubleTap()
        assertEquals(TouchImageView.DOUBLE_TAP_ZOOM, image.currentZoom)
        // A second double tap on the zoomed image restores the zoom to 1.
        doubleTap()
        assertEquals(1f, image.currentZoom)
    }
}
