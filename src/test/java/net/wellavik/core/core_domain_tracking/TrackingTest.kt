/*
 * Drives the tracking use cases from TrackingDomainModule through Koin against the local backend,
 * then reads back what the server stored. The graph gets a cookie-less HTTP client, a
 * NetworkManager over the Robolectric ConnectivityManager, and the tracking module pointed at the
 * backend with checklist version v1. The recorded helper fetches a stored body with a plain OkHttp
 * GET, so the assertions check the payload that went over the wire and not just the Success
 * result.
 */
package net.wellavik.core.core_domain_tracking

import android.content.Context
import android.net.ConnectivityManager
import net.wellavik.core.core_domain_tracking.di.TrackingDomainModule
import net.wellavik.core.core_domain_tracking.domain.entities.SendInternalTrackingsInput
import net.wellavik.core.core_domain_tracking.usecases.sendinternaltracking.SendInternalTrackingUseCase
import net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo.TrackExperimentInfoUseCase
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    /**
     * Each test instance gets its own backend, and tearDown stops it along with Koin.
     */
    private val stub = BackendStub.start()

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /**
     * Uses a separate OkHttpClient outside the Koin graph. The path is appended straight to
     * stub.url, so callers pass it without a leading slash.
     */
    private fun recorded(path: String) =
        OkHttpClient().newCall(Request.Builder().url(stub.url + path).build()).execute().body!!.string()

    @Test
    fun experimentAndInternalTrackingsReachTheServer() {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
                module { single<NetworkManager> { NetworkStatusChecker(get<Context>().getSystemService(ConnectivityManager::class.java), null) } },
                TrackingDomainModule.getTrackingDomainModule(baseDomain = stub.url, checklistVersion = "v1")
            )
        }.koin

        // The experiment call emits Success(true). The stored body is a one-element JSON array
        // holding experiment, value and type.
        assertEquals(Success(true), koin.get<TrackExperimentInfoUseCase>()("native_inbox_v2", "enabled", "android").blockingGet())
        assertEquals("""[{"experiment":"native_inbox_v2","value":"enabled","type":"android"}]""", recorded("tracking/experiment"))

        val extraData = SendInternalTrackingsInput.ExtraData("menu", "g-1", "https://web/", "home", "/home", "")
        // Fields are positional. The eighth argument is the name, which the last assertion looks
        // for in the stored body.
        val fields = SendInternalTrackingsInput.Fields("g-1", "", 1, 1, "", "", "", "Ana", "555", "", "BA", "7", "CABA", "32", "AR", "+54", "1", "2027-03-01")
        val input = SendInternalTrackingsInput(SendInternalTrackingsInput.SingleTrack("2", "1", "g-1", extraData, fields))
        assertEquals(Success(true), koin.get<SendInternalTrackingUseCase>()(input).blockingGet())
        // Only POST entries are kept before taking the last one, since the read-back GETs may also
        // be logged.
        assertEquals("POST /v1/tracking/internal", stub.received.filter { it.startsWith("POST") }.last())
        assertTrue(recorded("v1/tracking/internal").contains(""""name":"Ana""""))
    }
}
