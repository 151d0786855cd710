/*
 * Builds a new OkHttp client for each Retrofit service and for each executeRequest call. Every
 * client has one interceptor that moves requests to the backend.url host when that setting exists,
 * adds the stored and supplied headers, and passes a summary of each response to the callback. The
 * headers, suppliers and callback are read per request, so later changes reach existing services.
 * isLoggingEnabled is read only when a client is built, so it affects only clients built after it
 * is set.
 */
package net.wellavik.libraries.httpclient.client

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Setting "backend.url": the server that the app's calls go to instead (the local stand-in server), when set. */
fun backendSetting(): HttpUrl? = System.getProperty("backend.url")?.toHttpUrlOrNull()

/** This URL at [backend]'s scheme, host and port, or as it is without one. */
fun HttpUrl.atBackend(backend: HttpUrl?): HttpUrl =
    backend?.let { newBuilder().scheme(it.scheme).host(it.host).port(it.port).build() } ?: this

class HttpClientImpl(private val okHttpClient: okhttp3.CookieJar? = null) : HttpClient {
    /**
     * Keyed by header key, so adding a header whose key is already present replaces the earlier
     * one.
     */
    private val headers by lazy {
        mutableMapOf<String, Header>()
    }
    /**
     * Each supplier runs on every request, and a null result adds nothing.
     */
    private var interceptors: List<() -> Header?>? = null
    // Setting "backend.url": when set, every call goes to that scheme, host and port instead.
    private val backendUrl = backendSetting()
    private var callback: ResponseListener? = null
    override var isLoggingEnabled = false

    override fun <T> createService(service: Class<T>, baseUrl: String): T {
        return createRetrofit(baseUrl).create(service)
    }

    override fun setCallback(callback: ResponseListener?) {
        this.callback = callback
    }

    override fun addHeader(header: Header) {
        headers[header.key] = header
    }

    override fun setInterceptors(interceptors: List<() -> Header?>?) {
        this.interceptors = interceptors
    }

    override suspend fun executeRequest(url: String): HttpCallSummary {
        // With redirects off, a 3xx response is returned as the result instead of being followed.
        // Because the request is a HEAD, no body is fetched.
        val client = createOkHttpClient()
            .newBuilder()
            .followRedirects(false)
            .build()

        val request = Request.Builder()
            .url(url)
            .head()
            .build()

        // ResponseCallback resumes the coroutine with the summary, or with the IOException if the
        // call fails.
        return suspendCoroutine { continuation ->
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), ResponseCallback(continuation))
        }
    }

    private fun createRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(createOkHttpClient())
        .build()

    private fun createLoggingInterceptor(): HttpLoggingInterceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }

    private fun createOkHttpClient(): OkHttpClient {
        val client = OkHttpClient.Builder().apply {
            readTimeout(60, TimeUnit.SECONDS)
            connectTimeout(60, TimeUnit.SECONDS)
            if (okHttpClient != null) {
                cookieJar(okHttpClient)
            }
        }
            .addInterceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                requestBuilder.url(chain.request().url.atBackend(backendUrl))
                // addHeader appends, so a header the request already carries is sent with both
                // values.
                headers.forEach { (_, header) -> requestBuilder.addHeader(header.key, header.value) }
                interceptors?.forEach { interceptor ->
                    interceptor()?.let { header -> requestBuilder.addHeader(header.key, header.value) }
                }
                val origin = chain.request()
                // Rebuilt with the original method and body after the URL and header changes.
                val originalRequest = requestBuilder.method(origin.method, origin.body).build()
                val response = chain.proceed(originalRequest)
                // Runs before the response is returned. The summary only peeks at the body, so the
                // caller can still read it.
                callback?.onCallCompleted(response.toHttpCallSummary())
                response

            }

        if (isLoggingEnabled) {
            // Added after the first interceptor, so the log shows the rewritten URL and the added
            // headers.
            client.addInterceptor(createLoggingInterceptor())
        }
        return client.build()
    }

    class ResponseCallback(private val continuation: Continuation<HttpCallSummary>) : Callback {
        override fun onResponse(call: Call, response: Response) {
            // use closes the response once the summary holds its copy of the body.
            continuation.resume(response.use { it.toHttpCallSummary() })
        }

        override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWithException(e)
        }
    }
}
