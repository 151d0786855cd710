/*
 * Checks that the HttpClient from Koin sends its fixed headers and the headers made by
 * interceptors. Interceptors are evaluated when the request is made. Each finished call, including
 * a 403, is passed to the registered callback along with its summary.
 */
package net.wellavik.libraries.httpclient

import kotlinx.coroutines.runBlocking
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.libraries.httpclient.client.HttpCallback
import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.libraries.httpclient.client.HttpHeader
import okhttp3.CookieJar
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    /**
     * Started inside the test on loopback with port 0, so the system picks a free port.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun sendsDefaultAndSuppliedHeadersAndReportsAFailedCall() {
        val httpClient: HttpClient = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES))
        }.koin.get()
        val reported = mutableListOf<HttpCallSummary>()
        // Read by the interceptor lambda. It changes to "4g" after registration, and the header
        // shows that value, so interceptors run per request.
        var connectionType = "wifi"
        httpClient.addHeader(HttpHeader("Accept", "application/json"))
        // The second interceptor returns null, which covers the no-header case; the request still
        // goes out.
        httpClient.setInterceptors(arrayListOf({ HttpHeader("x-app-connection-type", connectionType) }, { null }))
        httpClient.setCallback(object : HttpCallback {
            override fun onCallCompleted(httpCallSummary: HttpCallSummary) {
                reported.add(httpCallSummary)
            }
        })
        // Queued before start, so the first request gets a 403.
        server.enqueue(MockResponse().setResponseCode(403))
        server.start(java.net.InetAddress.getLoopbackAddress(), 0)
        connectionType = "4g"

        // executeRequest suspends, so runBlocking waits here for the call to finish.
        val summary = runBlocking { httpClient.executeRequest(server.url("/session").toString()) }

        val request = server.takeRequest()
        // No method is passed, and the request arrives as HEAD.
        assertEquals("HEAD", request.method)
        assertEquals("application/json", request.getHeader("Accept"))
        assertEquals("4g", request.getHeader("x-app-connection-type"))
        assertEquals(403, summary.responseCode)
        assertEquals(1, reported.size)
        // A 403 is reported once, as not successful, and keeps its code.
        assertFalse(reported[0].isSuccessful)
        assertEquals(403, reported[0].responseCode)
    }
}
