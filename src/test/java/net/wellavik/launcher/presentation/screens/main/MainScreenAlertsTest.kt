/*
 * Exercises the main screen's alert paths under Robolectric: pusher events, network recovery,
 * contacts import, photo upload, download and push notifications, and the chat dialog. AppStart is
 * prepared once per class, along with two system properties. After each test, Koin is stopped and
 * the served remote config is cleared, so the next launch starts fresh. Results that arrive
 * asynchronously are awaited with idleUntil, which drains the main looper and sleeps until a
 * condition holds or ten seconds pass. Contacts is a ContentProvider registered on the contacts
 * authority, so contact queries return one fixed row.
 */
package net.wellavik.launcher.presentation.screens.main

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.material.appbar.MaterialToolbar
import ar.com.casamientos.launcher.R
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.JavascriptInterface
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.views.dialogs.ChatDialog
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.ImportContactsDialogFragment
import org.json.JSONArray
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** The main screen's alerts as the app starts it, against the stand-ins: pushes, contacts and the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainScreenAlertsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() {
            AppStart.standIns()
            // The prefix set here is what the subscribed channel name is checked against in the
            // lead test.
            System.setProperty("kalues.pusherChannelSignedPrefix", "private-user-")
            System.setProperty("kalues.pusherPrdKey", "app-key")
        }

        @JvmStatic
        @AfterClass
        fun clear() {
            AppStart.clear()
            System.clearProperty("kalues.pusherChannelSignedPrefix")
            System.clearProperty("kalues.pusherPrdKey")
        }
    }

    /**
     * Captured once per test instance, before the test launches the app.
     */
    private val koin = KoinContextHandler.get()

    @After
    fun tearDown() {
        // Stops one test's Koin container and served flags from carrying into the next.
        stopKoin()
        FirebaseRemoteConfig.getInstance().served.clear()
    }

    /**
     * Returns silently at the deadline, so callers assert the condition again afterwards to fail
     * with a useful message. Each round drains the looper, then sleeps 20 ms so work done off the
     * main thread can post back.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aLeadPushedToTheUserShowsItsTitleInASnackBar() {
        AppStart.logIn()
        val activity = AppStart.launch() as MainActivity
        // The page reports the user logged in: the user's own channel is subscribed.
        activity.viewModel.getUserStateView().isLogged("true", false, true)
        // poll waits up to 10 seconds and gives null on timeout, which the assertion message then
        // shows.
        val channel = AppStart.pusher.subscribed.poll(10, SECONDS)
        assertTrue("$channel", channel?.startsWith("private-user-") == true)

        val link = koin.get<UrlProvider>().webUrl + "/tools/Messages"
        // A lead event on the user's own channel. The snack bar should show its title, found as
        // quoted text in the dump of the root layout.
        AppStart.pusher.trigger(channel!!, "appLeadEvent", """{"count":2,"section":"inbox","title":"New message","message":"$link","type":"newLead"}""")
        idleUntil { AppStart.dump(activity.getRootLayout()).contains("\"New message\"") }
        assertTrue(AppStart.dump(activity.getRootLayout()), AppStart.dump(activity.getRootLayout()).contains("\"New message\""))
    }

    @Test
    fun theNetworkComingBackConnectsPusherAgain() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = shadowOf(manager)
        // Makes a Wi-Fi NetworkInfo the active network. Its detailed state is looked up by the
        // name of the given State, which works for DISCONNECTED and CONNECTED since both enums
        // have those names.
        fun report(state: NetworkInfo.State) = network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state))
        // Started offline and logged out, nothing else connects the socket.
        report(NetworkInfo.State.DISCONNECTED)
        AppStart.launchMain()
        // Waiting for a registered callback makes sure the app is listening before the socket
        // count is taken.
        idleUntil { network.networkCallbacks.isNotEmpty() }
        val sockets = AppStart.pusher.connections.size

        report(NetworkInfo.State.CONNECTED)
        // Each callback's onAvailable is called directly, since changing the active network info
        // does not invoke callbacks on its own.
        network.networkCallbacks.forEach { it.onAvailable(manager.activeNetwork) }
        idleUntil { AppStart.pusher.connections.size > sockets }
        assertTrue("$sockets sockets before", AppStart.pusher.connections.size > sockets)
    }

    /** The phone's contacts as the contacts provider gives them: one with a phone. */
    class Contacts : ContentProvider() {
        /**
         * Returns a cursor with the requested columns, but only URIs ending in "phones" get a row:
         * id 7, name Ana, number 555-0101. addRow needs exactly as many values as columns, so the
         * query must ask for three.
         */
        override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
            MatrixCursor(columns).apply { if (uri.lastPathSegment == "phones") addRow(arrayOf<Any>(7L, "Ana", "555-0101")) }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    }

    @Test
    fun contactsAskedForAreImportedOnceTheirPermissionIsGranted() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val activity = AppStart.launchMain()
        // refreshMenu is what brings up the contacts prompt; its positive button leads to the
        // READ_CONTACTS request.
        activity.viewModel.refreshMenu()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), asked.requestedPermissions.toList())

        // Granted in the shadow application before the result is delivered, so any later
        // permission check also sees it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        var posted: JSONArray? = null
        // The imported contacts come back as a JSON array on SharedEvents' liveEvent, and consume
        // reads that payload.
        val events = koin.get<SharedEvents>().liveEvent
        idleUntil { events.value != null }
        events.value?.consume { posted = it }
        assertEquals("""[{"name":"Ana","phone":"555-0101"}]""", posted.toString())
    }

    @Test
    fun theGuestListsImportListsThePhonesContactsWhenTheirPermissionIsHeld() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // Held up front, so the import dialog lists contacts without asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        FirebaseRemoteConfig.getInstance().served["native_guestlist_enabled"] = true
        AppStart.logIn()
        val activity = AppStart.launch("https://www.casamientos.com.ar/tools/Guests") as MainActivity
        val home = AppStart.shownScreen(activity)!!
        home.requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionImportContacts, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = home.childFragmentManager.fragments.filterIsInstance<ImportContactsDialogFragment>().single()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvContacts)
        idleUntil { list.adapter?.itemCount == 2 }
        // A RecyclerView binds rows only once it is laid out. The 1920 px layout gives it room for
        // both items, so the dump can contain them.
        AppStart.layOut(list, 1920)
        // Its letter's header, then the contact.
        assertTrue(AppStart.dump(list), AppStart.dump(list).contains("\"Ana\""))
    }

    @Test
    fun aPhotoPickedFromTheUploadDialogGoesToTheUploader() {
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        activity.showUploaderDialog()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        // Grants whatever was asked, so the test does not depend on which permissions the upload
        // requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A real 20×20 JPEG in the cache directory gives the upload a readable file behind the URI
        // the picker returns.
        val picture = File(activity.cacheDir, "picked.jpg").apply {
            outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idleUntil { AppStart.backend.received.any { it.startsWith("POST /uploaders/appUploader.php") } }
        assertTrue(AppStart.backend.received.toString(), AppStart.backend.received.any { it.startsWith("POST /uploaders/appUploader.php") })
    }

    @Test
    fun aDownloadAndAPushEndInNotificationsThatOpenTheFileAndTheLink() {
        AppStart.forgetFileProviderRoots()
        val activity = AppStart.launchMain()
        val shade = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // Downloading the countdown image should post exactly one notification. Its text is the
        // countdown saved string, and its content intent opens the file by name.
        activity.viewModel.showGuidPrompt(AppStart.backend.url + "tools/countdown.jpg", "countdown")
        idleUntil { shade.allNotifications.isNotEmpty() }
        val saved = shade.allNotifications.single()
        assertEquals(activity.getString(R.string.download_saved_countdown), saved.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("countdown.jpg", shadowOf(saved.contentIntent).savedIntent.data?.lastPathSegment)

        val link = koin.get<UrlProvider>().webUrl + "/tools/Messages"
        activity.viewModel.showPushNotification("Ana", "Hi", link)
        shadowOf(Looper.getMainLooper()).idle()
        // The download notification is still present, so the push is picked out by its title. Its
        // content intent targets MainActivity with the link in the "URL" extra.
        val push = shadowOf(shade.allNotifications.first { it.extras.getString(Notification.EXTRA_TITLE) == "Ana" }.contentIntent).savedIntent
        assertEquals("${MainActivity::class.java.name} $link", "${push.component?.className} ${push.getStringExtra("URL")}")
    }

    @Test
    fun aTabSwitchLeavesTheMinimizedChatsBadgeWithoutACount() {
        val activity = AppStart.launchMain()
        activity.getPusherImageView().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = (ShadowDialog.getLatestDialog() as ChatDialog).findViewById<WebView>(R.id.wvChat)
        // The chat page minimizes itself: its bubble stays on the main screen.
        (shadowOf(page).getJavascriptInterface("androidAppUsersProxy") as JavascriptInterface).appMinimizePusher("1", "true")
        activity.getTabBar().getTabAt(1)!!.select()
        // Advancing the looper clock by one second lets delayed UI work after the tab switch run
        // before the window is dumped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val shown = AppStart.dump(activity.window.decorView)
        // The check covers the dumped text of the whole window, so a count shown anywhere on
        // screen fails it.
        assertFalse(shown, shown.contains("\"750\""))
    }

    @Test
    fun theChatAvatarOpensTheChatPageWhoseCloseCallClosesIt() {
        val activity = AppStart.launchMain()
        activity.getPusherImageView().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as ChatDialog
        val page = dialog.findViewById<WebView>(R.id.wvChat)
        assertTrue(dialog.isShowing)
        // The chat dialog's web view must load /app-chat.php under the site's web URL.
        assertEquals(koin.get<UrlProvider>().webUrl + "/app-chat.php", shadowOf(page).lastLoadedUrl)

        (shadowOf(page).getJavascriptInterface("androidAppUsersProxy") as JavascriptInterface).appClosePusher("0", "true")
        shadowOf(Looper.getMainLooper()).idle()
        // appClosePusher called as the page would call it must dismiss the dialog.
        assertFalse(dialog.isShowing)
    }
}
