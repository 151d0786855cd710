/*
 * Exercises the Android helpers that PlannerAndroidModule registers in Koin: network status, the
 * cookie jar shared with the WebView, the soft keyboard, and the image picker from permission to
 * cropped file, plus two small utilities built directly. setUp starts Koin with the module and a
 * UrlProvider answered by a proxy, each test resolves what it needs from that container, and
 * tearDown stops Koin again. Work that leaves the main thread is followed with awaitNotNull, which
 * alternates sleeping with draining the main looper.
 */
package net.wellavik.planner.android

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.EditText
import com.theartofdev.edmodo.cropper.CropImageActivity
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Proxy
import java.net.UnknownHostException
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.planner.android.di.PlannerAndroidModule
import net.wellavik.planner.android.managers.images.ImagePicker
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.android.utils.KeyboardManager
import net.wellavik.planner.android.utils.SinglePermitSemaphore
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class PlannerAndroidModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same ConnectivityManager is handed to the module, so shadowing its active network
     * changes what the NetworkManager reports.
     */
    private val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // Only getDomain and getWebUrl have answers; every other UrlProvider method gets null from
        // the proxy.
        val urls = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UrlProvider::class.java)) { _, method, _ ->
            when (method.name) {
                "getDomain" -> "example.com"
                "getWebUrl" -> "https://www.example.com/"
                else -> null
            }
        } as UrlProvider
        koin = startKoin {
            androidContext(app)
            modules(PlannerAndroidModule.getPlannerAndroidModule(connectivityManager, null), module { single { urls } })
        }.koin
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun networkStatus() {
        val network = koin.get<NetworkManager>()
        shadowOf(connectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
        )
        assertTrue(network.isConnected())
        assertEquals("unknown", network.getNetworkType()) // mobile, no telephony manager
        // With no active network, isConnected is false and the type is the empty string rather
        // than unknown.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        assertFalse(network.isConnected())
        assertEquals("", network.getNetworkType())
        // A host lookup failure counts as a network exception, while an unrelated state error does
        // not.
        assertTrue(network.isNetworkException(UnknownHostException()))
        assertFalse(network.isNetworkException(IllegalStateException()))
    }

    @Test
    fun cookiesAreSharedWithTheWebView() {
        val jar = koin.get<CookieJar>()
        val api = "https://api.example.com/user".toHttpUrl()
        // The cookie is set by the API host but scoped to the whole domain, so it should also
        // apply to the web host.
        jar.saveFromResponse(api, listOf(Cookie.parse(api, "session=abc; Domain=example.com")!!))
        jar.saveFromResponse("https://other.org/".toHttpUrl(), listOf(Cookie.parse("https://other.org/".toHttpUrl(), "tracker=1")!!))

        assertTrue(CookieManager.getInstance().getCookie("https://www.example.com/").contains("session=abc"))
        // Loading for the web host returns only the domain cookie; the one saved for the other
        // site does not appear.
        assertEquals(listOf("session"), jar.loadForRequest("https://www.example.com/".toHttpUrl()).map { it.name })
    }

    @Test
    fun softKeyboardShowsAndHides() {
        val keyboard = koin.get<KeyboardManager>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val input = EditText(activity).also { activity.setContentView(it) }
        // The activity's InputMethodManager shadow records whether the soft input is visible after
        // each call.
        val inputMethods = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)

        keyboard.showKeyboard(activity)
        assertTrue(inputMethods.isSoftInputVisible)
        keyboard.hideKeyboard(activity)
        assertFalse(inputMethods.isSoftInputVisible)
        assertFalse(keyboard.isKeyboardVisible(input))
    }

    @Test
    fun imagePickerAsksPermissionThenOpensTheGalleryAndDecodesTheCroppedImage() {
        // The picker's factory takes two parameters, both passed as null here.
        val picker = koin.get<ImagePicker> { parametersOf(null, null) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        picker.showPickerDialog(activity)
        // Pressing the dialog's positive button is the path that asks for the camera permission;
        // idling lets that request run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Manifest.permission.CAMERA in shadowOf(activity).lastRequestedPermission.requestedPermissions)

        // With storage already granted, requestStoragePermission goes straight on to start the
        // gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        picker.requestStoragePermission(activity)
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivityForResult.intent.action)

        // A small real PNG, 8 by 6 pixels, so the picker has an actual image to decode.
        val source = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The gallery's answer is decoded, saved and handed to the cropper, whose result is loaded.
        picker.onActivityResult(activity, Intent().setData(Uri.fromFile(source)))
        // Each read takes the next queued activity start, so starts for other components are
        // passed over until the crop activity's one appears.
        val crop = awaitNotNull { shadowOf(activity).nextStartedActivityForResult?.takeIf { it.intent.component?.className == CropImageActivity::class.java.name } }
        // Creating the crop activity from that intent yields the result intent that
        // getCroppedImageUri reads.
        val cropped = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).create().get()
        val croppedUri = picker.getCroppedImageUri(shadowOf(cropped).resultIntent)!!

        var result: File? = null
        // The listener is set before loadImage so the loaded file cannot be missed.
        picker.resultListener = { result = it }
        picker.loadImage(activity, croppedUri)
        awaitNotNull { result }
        assertTrue(result!!.name.endsWith(".jpg") && result!!.length() > 0)
    }

    /**
     * Polls up to 100 times with a 50 ms sleep, about five seconds in all, draining the main
     * looper after each sleep so callbacks posted from other threads run; the final read's !!
     * throws if the value never arrived.
     */
    private fun <T> awaitNotNull(read: () -> T?): T {
        repeat(100) {
            read()?.let { return it }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return read()!!
    }

    @Test
    fun semaphoreKeepsOnePermitAndRxMixinClearsItsSubscriptions() {
        val semaphore = SinglePermitSemaphore()
        semaphore.acquire()
        assertFalse(semaphore.tryAcquire())
        // Two releases after one acquire still leave a single permit, so extra releases do not
        // raise the count.
        semaphore.release()
        semaphore.release()
        assertEquals(1, semaphore.availablePermits())

        val rx = RxDisposableImpl()
        val received = mutableListOf<Int>()
        // The trampoline scheduler delivers both items before subscribe returns, so the list can
        // be checked at once; the subscription stays in disposables until they are cleared.
        rx.subscribe(Observable.just(1, 2), Schedulers.trampoline()) { received += it }
        assertEquals(listOf(1, 2), received)
        assertEquals(1, rx.disposables.size())
        rx.clearDisposables()
        assertEquals(0, rx.disposables.size())
    }
}
