/*
 * Builds Retrofit services on a newly configured OkHttp client for every createService call, using
 * Gson for bodies and 10-second connect and read timeouts. loggingEnabled is read only while a
 * client is built, so it affects services created afterwards. Registered headers are read from the
 * live map each time a request is sent, so they also reach services created earlier.
 */
package net.wellavik.libs.lib_flipper.datasources.network.client

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitHttpClient : HttpClient {
    override fun <T> createService(service: Class<T>, baseUrl: String): T =
        createRetrofit(baseUrl).create(service)

    private fun createRetrofit(baseUrl: String) =
        Retrofit
            .Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(createOkHttpBuilder().build())
            .build()

    /**
     * Toggling this does not change services that were already created.
     */
    var loggingEnabled = false

    private fun createLoggingInterceptor() =
        HttpLoggingInterceptor().apply {
            // BODY level logs full request and response headers and bodies.
            level = HttpLoggingInterceptor.Level.BODY
        }

    private fun createOkHttpBuilder() =
        OkHttpClient
            .Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            // Copies every registered header onto each outgoing request
            .addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(
                    request.newBuilder().apply {
                        // OkHttp's addHeader appends, so a header already set on the request is
                        // sent again rather than replaced.
                        this@RetrofitHttpClient.headers.forEach { (_, header) ->
                            addHeader(header.httpField, header.value)
                        }
                    }.method(request.method, request.body).build(),
                )
            }.apply {
                if (loggingEnabled) addInterceptor(createLoggingInterceptor())
            }

    private val headers: MutableMap<String, HttpHeader> by lazy { mutableMapOf() }

    fun addHeader(header: HttpHeader) {
        // Keys match case-sensitively: the same name replaces its earlier value, but names
        // differing only in case are kept as two entries.
        headers[header.httpField] = header
    }
}
