package net.wellavik.core.core_domain_linkslayer

import android.content.Context
import android.net.ConnectivityManager
import net.wellavik.core.core_domain_linkslayer.di.LinksLayerModule
import net.wellavik.core.core_domain_linkslayer.usecases.LinksUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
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
class LinksLayerTest {

    private val stub = BackendStub.start()

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun aNamedActionChecksOutAndAnEmptyOneFails() {
        val linksUseCase = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
                module { single<NetworkManager> { NetworkStatusChecker(get<Context>().getSystemService(ConnectivityManager::class.java), null) } },
                LinksLayerModule.getLinksLayerModule(stub.url)
            )
        }.koin.get<LinksUseCase>()

        assertEquals(Success(true), linksUseCase("vendors").blockingGet())
        assertEquals("GET /links/check?action=vendors", stub.received.last())
        assertTrue((linksUseCase("").blockingGet() as Failure).error is ErrorResponse.Unexpected)
    }
}
