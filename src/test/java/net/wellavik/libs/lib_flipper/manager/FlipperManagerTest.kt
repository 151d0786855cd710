/*
 * Tests that FlipperManager fetches an experiment variant over HTTP, caches a successful answer
 * and treats a failed fetch as control without caching it. The mock server checks the method, the
 * API key and the body before answering. The base URL reaches the manager through a system
 * property that is set before Koin builds it and cleared afterwards.
 */
package net.wellavik.libs.lib_flipper.manager

import kotlinx.coroutines.runBlocking
import net.wellavik.libs.lib_flipper.di.FlipperModule
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FlipperManagerTest {

    /**
     * Answers like the experiments service: checks the key and body, and buckets the id into a
     * variant of a known experiment.
     */
    private val server = MockWebServer().apply {
        // The variant comes from floorMod of the hash of experiment id plus bucketing id. floorMod
        // keeps the index at 0 or 1 even for a negative hash, and the same pair always gets the
        // same variant.
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Path segments after the second one are ignored; a path with fewer than two
                // segments makes the dispatcher throw.
                val (experimentId, bucketingId) = request.path!!.removePrefix("/experiments/").split("/")
                val variant = listOf("control", "native")[Math.floorMod((experimentId + bucketingId).hashCode(), 2)]
                return when {
                    // The checks run in order: a wrong method or key gives 401 before the body is
                    // read, then a wrong body gives 400, then an unknown experiment gives 404.
                    request.method != "POST" || request.getHeader("x-api-key") != "key" -> MockResponse().setResponseCode(401)
                    request.body.readUtf8() != """{"analytics_id":"$bucketingId"}""" -> MockResponse().setResponseCode(400)
                    experimentId != EXPERIMENT -> MockResponse().setResponseCode(404)
                    else -> MockResponse().setBody(
                        """{"experiment_id":"$experimentId","bucketing_id":"$bucketingId","bucketing_id_type":"session",""" +
                            """"variant_id":"$variant-id","variant_name":"$variant"}"""
                    )
                }
            }
        }
    }

    private lateinit var manager: FlipperManager

    @Before
    fun setUp() {
        // Set before startKoin so it is in place when the manager is built; tearDown clears it so
        // other tests do not see it.
        System.setProperty("flipper.baseUrl", server.url("/").toString())
        manager = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            // This gid falls into the "native" variant of EXPERIMENT.
            modules(FlipperModule.flipperModule(false, "key", { "GA1.2.1001.1" }, { "user-1" }))
        }.koin.get()
    }

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty("flipper.baseUrl")
        server.shutdown()
    }

    @Test
    fun theFetchedVariantIsCachedAndReusedWithoutAnotherRequest() = runBlocking {
        assertFalse(manager.isControlVariant(EXPERIMENT))
        assertFalse(manager.isControlVariant(EXPERIMENT))
        // The second call is answered from the cache, so the server saw one request.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun aFailedFetchCountsAsControlAndIsNotCached() = runBlocking {
        assertTrue(manager.isControlVariant("unknown"))
        assertTrue(manager.isControlVariant("unknown"))
        // Each lookup of the unknown experiment gets a 404 and returns control, and both reach the
        // server, so failures are not cached.
        assertEquals(2, server.requestCount)
    }

    private companion object {
        /**
         * Must equal the id the dispatcher accepts; any other id gets a 404.
         */
        const val EXPERIMENT = "checklist-web-vs-native"
    }
}
