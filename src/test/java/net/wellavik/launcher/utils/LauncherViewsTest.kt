/*
 * Checks launcher pieces one at a time under Robolectric, without starting the app. It covers
 * notifications for downloaded files, the more-menu adapter, InsetTracker's report and the
 * deep-link tracking state. Each test builds its own objects from the application context or a
 * bare activity. The notification test clears FileProvider's cache of roots first, as that cache
 * outlives a test.
 */
package net.wellavik.launcher.utils

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuItem
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.tracking.deeplink.DeepLinkTrackingState
import net.wellavik.launcher.views.adapters.MoreMenuAdapter
import net.wellavik.planner.android.utils.KeyboardManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LauncherViewsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aDownloadedFileIsNotifiedAndOpensOnTap() {
        // Otherwise FileProvider keeps an earlier test's cache folder, and the content URI would
        // not resolve to this test's file.
        AppStart.forgetFileProviderRoots()
        val file = File(app.cacheDir, "photo.jpg").apply { writeText("jpg") }
        NotificationHelper(app).notify("Descarga", "Tu foto", file, null)
        // A missing file and no title: the notification is still posted, but the test expects it
        // to have no content intent.
        NotificationHelper(app).notify(null, "Vacío", File(app.cacheDir, "missing.jpg"), null)
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(2, posted.size)
        val withFile = posted.first { it.extras.getString("android.title") == "Descarga" }
        // Handed on as a content: URI that the viewer may read; a file: URI may not leave the app.
        val opened = shadowOf(withFile.contentIntent).savedIntent
        // The file sits in the cache folder, which maps to the provider's "cache" root, so its URI
        // path is cache/photo.jpg.
        assertEquals("content://ar.com.casamientos.launcher.fileprovider/cache/photo.jpg", opened.data.toString())
        // Reading through the content resolver shows the URI resolves to the file written above.
        assertEquals("jpg", app.contentResolver.openInputStream(opened.data!!)!!.reader().readText())
        assertEquals(null, posted.first { it !== withFile }.contentIntent)
    }

    @Test
    fun theMoreMenuShowsBadgesAndDropsPusherItemsOnWebPages() {
        val items = mutableListOf(
            MoreMenuItem(anchor = "Mensajes", icon = "messages", badge = "0"),
            MoreMenuItem(anchor = "Chat", type = "pusher", submenu = listOf(MoreMenuItem(anchor = "Abrir", badge = "2")))
        )
        val adapter = MoreMenuAdapter(app, items)
        val parent = FrameLayout(app)
        val group = adapter.getGroupView(0, false, null, parent)
        // A badge of "0" leaves the badge view hidden.
        assertFalse(group.findViewById<TextView>(ar.com.casamientos.launcher.R.id.badgeCount).isShown)
        adapter.updateMessagesBadge(3)
        // The adapter changes the item in the list it was given, so the new badge shows in items.
        assertEquals("3", items[0].badge)
        // The second group's children are its submenu, which holds one item.
        assertEquals(1, adapter.getChildrenCount(1))
        // For this page URL the group of type "pusher" is removed, leaving one group.
        adapter.removePusherItems(URL("https://www.casamientos.com.ar/website/index.php"))
        assertEquals(1, adapter.groupCount)
    }

    @Test
    fun theInsetIsTheVisibleHeightLessTheBarsWhenShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reported = mutableListOf<Int>()
        // The expected inset is this visible height less the bars_height dimension, since the
        // listener reports the bars as shown.
        val visible = KeyboardManagerImpl().getVisibleHeight(activity.window.decorView)
        val bars = app.resources.getDimension(ar.com.casamientos.launcher.R.dimen.bars_height).toInt()
        InsetTracker(object : InsetTracker.InsetListener {
            override fun isBarsShown() = true
            override fun onInsetChanged(inset: Int) { reported += inset }
        }, KeyboardManagerImpl()).detach()
        assertEquals(listOf(visible - bars), reported)
    }

    @Test
    fun deepLinkTrafficIsTrackedOnceForTheStepSet() {
        val tracker = DeepLinkTrackingState()
        tracker.setDeepLink("https://www.casamientos.com.ar/x")
        tracker.storeDeepLink("email")
        tracker.setTrackingStep(2)
        var runs = 0
        // Step 1 differs from the step set (2).
        tracker.runAfterDelay({ runs++ }, 1)
        tracker.runAfterDelay({ runs++ }, 2)
        // Three calls, one run expected; step 2 is then marked tracked.
        tracker.runAfterDelay({ runs++ }, 2)
        assertEquals(1, runs)
        assertTrue(tracker.hasTrackedStep(2))
        // The stored "email" comes back inside the script built for "r".
        assertEquals("appTrackPTrafico('r', 'email');", tracker.resolveDeepLink("r"))
        tracker.clearDeepLink()
        assertEquals(null, tracker.getDeepLinkPath())
        // Clearing forgets both the link and the tracked steps.
        assertFalse(tracker.hasTrackedStep(2))
    }
}
