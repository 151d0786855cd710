package net.wellavik.core.core_domain_deal

import android.net.ConnectivityManager
import net.wellavik.core.core_domain_deal.di.DealModule
import net.wellavik.core.core_domain_deal.domain.entities.DealsResponseEntity
import net.wellavik.core.core_domain_deal.usecases.getalldeals.GetAllDealsUseCase
import net.wellavik.core.core_domain_deal.usecases.subscribedeals.SubscribeDealsError
import net.wellavik.core.core_domain_deal.usecases.subscribedeals.SubscribeDealsUseCase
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
class DealsTest {

    private val stub = BackendStub.start()

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun listsDealsAndAnOptedInDealLeavesTheList() {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
                module { single<NetworkManager> { NetworkStatusChecker(get<android.content.Context>().getSystemService(ConnectivityManager::class.java), null) } },
                DealModule.getDealModule(stub.url)
            )
        }.koin
        val getAllDeals = koin.get<GetAllDealsUseCase>()
        val subscribeDeals = koin.get<SubscribeDealsUseCase>()

        val before = (getAllDeals.execute(DealsResponseEntity::class).blockingGet() as Success).value
        assertEquals(listOf(1, 2), before.items.map { it.id })
        assertEquals("https://img.example/1.jpg", before.items[0].imageUrl)

        assertTrue(subscribeDeals.execute(1).blockingGet() is Success)
        assertEquals("POST /tools/main/deals/optIn?dealIds%5B%5D=1&platform=2", stub.received.last())
        val after = (getAllDeals.execute(DealsResponseEntity::class).blockingGet() as Success).value
        assertEquals(listOf(2), after.items.map { it.id })

        assertTrue((subscribeDeals.execute(99).blockingGet() as Failure).error is SubscribeDealsError.Generic)
    }
}
