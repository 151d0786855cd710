/*
 * Drives UploadResultHandler, taken from Koin's presentation module, as if an image picker had
 * returned a file. Its upload service points at a local MockWebServer. The server queues one
 * answer before it starts, and onActivityResult sends the picked file. The test then runs the main
 * loop until the web view evaluates the callback script taken from that answer. Koin and the
 * server are created for each test instance and stopped in tearDown.
 */
package net.wellavik.launcher.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import net.wellavik.core.core_domain_user.data.services.WebImageUploadApi
import net.wellavik.launcher.presentation.di.PresentationModule
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.planner.ui.views.webview.NestedScrollWebView
import okhttp3.CookieJar
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A picked image handed back to the upload handler goes to the web uploader, and the page gets the answer's callback. */
@RunWith(RobolectricTestRunner::class)
class ImageUploadTest {

    private val server = MockWebServer().apply {
        enqueue(MockResponse().setBody("""{"errorCode":0,"callback":"uploadDone('img-1')"}"""))
        // Port 0 lets the system choose a free port on the loopback address; server.url() reports
        // the one chosen.
        start(java.net.InetAddress.getLoopbackAddress(), 0)
    }

    /**
     * PresentationModule takes a value resolved from the HTTP client module, so it is loaded only
     * after Koin has started with that module.
     */
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES))
    }.koin.apply { loadModules(listOf(PresentationModule.getPresentationModule(get(), lazy { "http://127.0.0.1/" }))) }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun pickedImageIsUploadedAndThePageCalledBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val webView = NestedScrollWebView(activity)
        val picture = File(activity.cacheDir, "picked.jpg").apply {
            outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // Built against the mock server's URL, so the upload lands there whatever base URL the
        // presentation module holds.
        val api = koin.get<HttpClient>().createService(WebImageUploadApi::class.java, server.url("/").toString())
        val handler = koin.get<UploadResultHandler>().apply {
            mimeType = "cover"
            // These values are expected back in the request: its body must contain "cover" and
            // "tok-1".
            filePath = "uploadStarted('tok-1')"
            fileName = "uploadFailed()"
        }

        // RESULT_OK with the picked file's URI as the intent data, as a picker returns it.
        handler.onActivityResult(activity, api, webView, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        val deadline = System.currentTimeMillis() + 10_000
        // Drains the main loop until the callback script is evaluated or ten seconds pass.
        while (shadowOf(webView).lastEvaluatedJavascript != "uploadDone('img-1')" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // takeRequest blocks until a request has arrived, so it returns the upload that was
        // answered above.
        val body = server.takeRequest().body.readUtf8()
        assertEquals("uploadDone('img-1')", shadowOf(webView).lastEvaluatedJavascript)
        assertTrue(body.contains("cover") && body.contains("tok-1") && body.contains("Filedata"))
    }
}
