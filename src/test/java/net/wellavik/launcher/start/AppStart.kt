package net.wellavik.launcher.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.time.Duration
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.splash.SplashScreenActivity
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.multi.home.presentation.dialogs.myaccount.MyAccountSheet
import net.wellavik.planner.multi.home.presentation.fragments.HomeScreenFragment
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Session
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.SessionHandler
import net.wellavik.stubs.backend.BackendStub
import net.wellavik.stubs.pusher.PusherServer
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start as a user starts it, under Robolectric: the stand-ins started and set as the
 * app's servers, then the launcher activity and each activity it hands on to.
 */
object AppStart {
    lateinit var backend: BackendStub
    lateinit var pusher: PusherServer

    /** Runs before MainApplication is created: its settings must be in place by then. */
    fun standIns() {
        backend = BackendStub.start()
        pusher = PusherServer()
        val port = pusher.startAndWait()
        System.setProperty("backend.url", backend.url)
        System.setProperty("pusher.host", "127.0.0.1:$port")
        System.setProperty("flipper.baseUrl", backend.url)
    }

    /** Stops the stand-ins and drops the settings that pointed the app at them. */
    fun clear() {
        backend.stop()
        pusher.stop()
        System.clearProperty("backend.url")
        System.clearProperty("pusher.host")
        System.clearProperty("flipper.baseUrl")
    }

    /** Robolectric gives each test a new data folder, but FileProvider keeps the folders of the first test that used it. */
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** What a sign-in leaves behind: the session kept, its cookies set and the user marked logged in. */
    fun logIn(userId: String = "1") {
        val koin = KoinContextHandler.get()
        val urls = koin.get<UrlProvider>()
        val session = Session.fromCookie("UC=c0ffee;USER_ID=$userId;USER_TIPO=user")
        koin.get<SessionHandler>().save(session)
        koin.get<UserCookieManager>().setCookies(urls.webUrl, urls.domain, Cookies(session.phpSessionId, session.uc, session.userId, session.userType))
        koin.get<UserStateManager>().isLogged("true", false, true)
        koin.get<PreferencesStore>().putBoolean(key = "TutorialActivity\$Show", value = true)
    }

    /** The app launched with [url] for a logged-in user, the console serving each of [flags] on. */
    fun launchLoggedIn(url: String, vararg flags: String): Activity {
        FirebaseRemoteConfig.getInstance().served += flags.associateWith { true }
        logIn()
        return launch(url)
    }

    /** The screen the main screen shows: its navigator keeps the other tabs' screens added, hidden. */
    fun shownScreen(activity: Activity): Fragment? =
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull { !it.isHidden && it.id == R.id.containerLayout }

    /** The app launched past its tutorial to the main screen (opening [url], if any). */
    fun launchMain(url: String? = null): MainActivity {
        KoinContextHandler.get().get<PreferencesStore>().putBoolean(key = "TutorialActivity\$Show", value = true)
        return launch(url) as MainActivity
    }

    /**
     * Opens the launcher activity (with [url] as its data, if any) and follows it to the screen it
     * settles on, tapping the views named in [taps] (resource ids) as they appear, in order.
     */
    fun launch(url: String? = null, taps: List<String> = emptyList()): Activity {
        // Android starts the manifest's content providers with the app; Robolectric doesn't.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "ar.com.casamientos.launcher.FacebookInitProvider")
        val intent = if (url == null) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        return follow(Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get(), taps)
    }

    /** Follows [start] and each activity it hands on to, as [launch] does, to the screen it settles on. */
    fun follow(start: Activity, taps: List<String> = emptyList()): Activity {
        val pending = taps.toMutableList()
        var activity = start
        var shownAt = SystemClock.uptimeMillis()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            // The app's clock moves with the loop, so its animations and delays end as they would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val next = shadowOf(activity).nextStartedActivity
            if (next != null && next.component == null) {
                // An intent for another app (a browser, a store): the app stays where it is.
                println("Handed to another app: $next")
            } else if (next != null) {
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(type, next).setup().get()
                shownAt = SystemClock.uptimeMillis()
                continue
            }
            val tap = pending.firstOrNull()?.let { activity.resources.getIdentifier(it, "id", activity.packageName) }
            val view = tap?.takeIf { it != 0 }?.let { activity.findViewById<View>(it) }
            // A screen takes taps once its entry animations have run.
            if (view?.isShown == true && SystemClock.uptimeMillis() - shownAt > 2_000) {
                view.performClick()
                pending.removeAt(0)
            } else if (!activity.isFinishing && activity !is SplashScreenActivity && pending.isEmpty() &&
                SystemClock.uptimeMillis() - shownAt > 2_000
            ) {
                break
            }
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Runs the main loop until [done] holds (the app's calls answer on other threads), for at most 10 s. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** Runs the app's main loop for two seconds of its clock (a screen's animations, a stand-in's answer). */
    fun settle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    /**
     * Taps the row of [list] that shows [text] and returns every row's text; the list is laid out
     * first, as nothing lays out a dialog's views here.
     */
    fun tapRow(list: RecyclerView, text: String): List<String> {
        layOut(list, 4000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        rows.first { it.text == text }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return rows.map { it.text.toString() }
    }

    /**
     * The texts of the [id] views in [list]'s rows, once a row shows one (a header row may come
     * before), laid out 1080 x [height] px.
     */
    fun rowTexts(list: RecyclerView, id: Int, height: Int = 4000): List<String> {
        val texts = { (0 until layOut(list, height).childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() } }
        waitFor { texts().isNotEmpty() }
        return texts()
    }

    /** Lays [list] out 1080 px wide and [height] tall, as nothing lays out a dialog's views here. */
    fun layOut(list: RecyclerView, height: Int): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    /** Each row of [list] with the texts it shows, the list laid out first. */
    fun rows(list: RecyclerView): List<Pair<View, String>> = layOut(list, 4000).let {
        (0 until list.childCount).map { list.getChildAt(it) }.map { it to texts(it).joinToString(" ") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lets the app run (its clock, its calls to the stand-ins) until [found] finds something; ten seconds of its clock at most. */
    fun <T : Any> until(found: () -> T?): T {
        repeat(100) {
            found()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        return found() ?: throw AssertionError("Not shown")
    }

    /**
     * Opens the home's account sheet (the toolbar's avatar, once the home's main call has given
     * its menu) and taps its row [title]; returns the screen the row opens in the sheet.
     */
    fun openAccountRow(activity: MainActivity, title: String): Fragment {
        val home = shownScreen(activity) as HomeScreenFragment
        waitFor { home.viewModel.state.menuEvent.value != null }
        activity.findViewById<View>(R.id.avatar).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = home.childFragmentManager.findFragmentByTag(MyAccountSheet::class.java.name)!!
        tapRow(sheet.childFragmentManager.fragments.single().requireView().findViewById(R.id.list), title)
        return sheet.childFragmentManager.fragments.last()
    }

    /** The home's card list in [view], laid out tall enough to hold every row, its taps' debounce window passed. */
    fun homeCards(view: View): RecyclerView = layOut(view.findViewById(R.id.recyclerView), 100_000).also {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The row of [list] whose view holder is an [H]. */
    inline fun <reified H> holderIn(list: RecyclerView): H =
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<H>().single()

    /** What the screen shows: each visible view with its id and text, indented by depth. */
    fun dump(view: View, depth: Int = 0): String = buildString {
        if (view.visibility != View.VISIBLE) return@buildString
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }
        append("  ".repeat(depth)).append(view.javaClass.simpleName)
        id?.let { append(" #").append(it) }
        text?.let { append(" \"").append(it).append('"') }
        append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) append(dump(view.getChildAt(i), depth + 1))
    }

    /** Leaves a picture of [activity]'s screen and the text dump of what it shows in [folder]. */
    fun capture(activity: Activity, folder: File) {
        folder.mkdirs()
        val root = activity.window.decorView
        val width = RuntimeEnvironment.getApplication().resources.displayMetrics.widthPixels
        val height = RuntimeEnvironment.getApplication().resources.displayMetrics.heightPixels
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(folder, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(folder, "screen.txt").writeText("${activity.javaClass.name}\n${dump(root)}")
    }
}

/** A test class whose tests start the app against the stand-ins, started once for the class. */
abstract class AppStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = AppStart.standIns()

        @JvmStatic
        @AfterClass
        fun clear() = AppStart.clear()
    }

    @After
    fun tearDown() {
        // The app's calls still in flight answer while this test's app is up, not in the next test's start.
        AppStart.settle()
        FirebaseRemoteConfig.getInstance().served.clear()
        stopKoin()
    }
}
