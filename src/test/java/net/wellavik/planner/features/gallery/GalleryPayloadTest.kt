/*
 * Checks the gallery from two sides: GalleryManager turning Base64 JSON payloads into a started
 * GalleryActivity, and GalleryActivity rendering article items. Payload tests read the activity
 * intent that the manager starts from a plain host activity, as the list of item URLs plus the
 * position extra. Rendering tests build GalleryActivity directly from an intent made by galleryOf.
 * They check the overlay's title and description, the pager position restored from saved state,
 * text sizes on a dense screen and the overlay height for a long description. Every test starts
 * Koin with the platform module, and tearDown stops it.
 */
package net.wellavik.planner.features.gallery

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import net.wellavik.planner.features.gallery.activities.GalleryActivity
import net.wellavik.planner.features.gallery.managers.GalleryManager
import net.wellavik.planner.features.gallery.models.GalleryItem
import net.wellavik.planner.features.reviews.di.PlatformModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class GalleryPayloadTest {

    @After
    fun tearDown() = stopKoin()

    /** Starts Koin and returns the intent that opens the gallery on [items]. */
    private fun galleryOf(vararg items: GalleryItem): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Because the helper starts Koin itself, a test that uses it must not start Koin too, and
        // must call it only once.
        startKoin { androidContext(app); modules(PlatformModule.getPlatformModule("prefs")) }
        // The spread turns the vararg array into the ArrayList that putParcelableArrayListExtra
        // requires.
        return Intent(app, GalleryActivity::class.java).putParcelableArrayListExtra(GalleryActivity.EXTRA_ITEMS, arrayListOf(*items))
    }

    @Test
    fun galleryPayloadsOpenTheGalleryAtTheTappedItem() {
        val app = RuntimeEnvironment.getApplication()
        val manager = startKoin {
            androidContext(app)
            modules(PlatformModule.getPlatformModule("prefs"))
        }.koin.get<GalleryManager>()
        // The host activity only records the activities started from it, which the shadow then
        // hands back.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Base64.DEFAULT wraps lines and ends with a newline, so the manager gets the payload in
        // that form.
        fun send(type: String, json: String) = manager.dispatchData(type, Base64.encodeToString(json.toByteArray(), Base64.DEFAULT), host)
        // nextStartedActivity removes the intent it returns, so each call of opened() reads the
        // next start; a missing position reads as -1.
        fun opened() = shadowOf(host).nextStartedActivity.let {
            it.getParcelableArrayListExtra<GalleryItem>(GalleryActivity.EXTRA_ITEMS)!!.map { item -> item.url } to
                it.getIntExtra(GalleryActivity.EXTRA_POSITION, -1)
        }

        // Of the four items, the video one is left out of the gallery. Tapped index 3 therefore
        // ends up as position 2 in the three-item list p0, r2, p3.
        send("GALLERY", """[{"type":"photo","url":"p0"},{"type":"video","url":"v1"},{"type":"videorama","url":"r2"},{"type":"photo","url":"p3"}]""")
        send("GALLERY_ITEM", "3")
        // peekNextStartedActivity leaves the intent queued, so opened() on the next line still
        // finds it.
        val intent = shadowOf(host).peekNextStartedActivity()
        assertEquals(listOf("p0", "r2", "p3") to 2, opened())
        // Building the activity from the same intent checks that the pager opens at the position
        // extra.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        assertEquals(2, gallery.findViewById<ViewPager2>(R.id.pager).currentItem)

        Thread.sleep(600)
        // Here the extended list keeps e1 and v2 and leaves out p0, so tapped index 2 becomes
        // position 1.
        send("GALLERY_EXTENDED", """{"use_analytics":false,"contactar_url":"","contactar_anchor":"","use_lead":false,"phone":"",
            "reduced":"","path":"","id_empresa":1,"items":[{"type":"photo","url":"p0"},{"type":"embedded","url":"e1"},{"type":"video","url":"v2"}]}""")
        send("GALLERY_EXTENDED_ITEM", "2")
        assertEquals(listOf("e1", "v2") to 1, opened())
    }

    @Test
    fun anArticleOpensWithItsTitleAndDescriptionInTheOverlay() {
        val intent = galleryOf(GalleryItem("article", "a0", 0, null, "Boda", "En la playa", null, null))
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        assertEquals("Boda", gallery.findViewById<TextView>(R.id.odc_gallery_title).text.toString())
        assertEquals("En la playa", gallery.findViewById<TextView>(R.id.odc_gallery_description).text.toString())
    }

    @Test
    fun aRestoredArticleShowsItsSavedPageInOneOverlay() {
        // Two articles; the pager is moved to the second one without animation, and its state is
        // saved into a Bundle for a second activity built from it.
        val intent = galleryOf(GalleryItem("article", "a0", 0, null, "Boda", "", null, null), GalleryItem("article", "a1", 1, null, "Playa", "", null, null))
        val controller = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup()
        controller.get().findViewById<ViewPager2>(R.id.pager).setCurrentItem(1, false)
        val state = Bundle().also { controller.saveInstanceState(it) }
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup(state).get()
        assertEquals(1, gallery.findViewById<ViewPager2>(R.id.pager).currentItem)
        // The root is the title view's grandparent. Gathering the title view of each of its
        // children and finding only one, holding the second title, shows that a single overlay
        // exists for the restored page.
        val root = gallery.findViewById<View>(R.id.odc_gallery_title).parent.parent as ViewGroup
        val titles = (0 until root.childCount).mapNotNull { root.getChildAt(it).findViewById<TextView>(R.id.odc_gallery_title) }
        assertEquals(listOf("Playa"), titles.map { it.text.toString() })
    }

    /**
     * xxhdpi sets the density to 3, so getDimension returns scaled pixels. A 16sp size, for
     * example, would be 48px, and textSize must match it within 0.01.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    fun articleTextsTakeTheirDimensSizesOnADenseScreen() {
        val intent = galleryOf(GalleryItem("article", "a0", 0, null, "Boda", "En la playa", null, null))
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        assertEquals(gallery.resources.getDimension(R.dimen.odc_gallery_title_size), gallery.findViewById<TextView>(R.id.odc_gallery_title).textSize, 0.01f)
        assertEquals(gallery.resources.getDimension(R.dimen.odc_gallery_description_size), gallery.findViewById<TextView>(R.id.odc_gallery_description).textSize, 0.01f)
    }

    @Test
    fun aLongDescriptionInPortraitGetsTheFourLinesOverlay() {
        // The phrase is 34 characters, so forty copies make a 1360-character description.
        val intent = galleryOf(GalleryItem("article", "a0", 0, null, "Boda", "Una boda en la playa al atardecer ".repeat(40), null, null))
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        // Reads the dimen as a raw float through TypedValue, so the resource has to hold a plain
        // float value.
        val factor = TypedValue().also { gallery.resources.getValue(R.dimen.odc_gallery_four_lines_factor, it, true) }.float
        val overlay = gallery.findViewById<View>(R.id.odc_gallery_title).parent as View
        // The expected height is the screen height divided by the factor and truncated: 1000 px
        // and a factor of 3 give 333.
        assertEquals((gallery.resources.displayMetrics.heightPixels / factor).toInt(), overlay.layoutParams.height)
    }
}
