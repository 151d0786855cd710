package net.wellavik.planner.multi.guestlist

import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.domain.guest.di.GuestModule
import net.wellavik.launcher.tracking.deeplink.DeepLinkTrackingState
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.multi.guestlist.presentation.di.GuestListModule
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import org.junit.After
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment

/**
 * GuestListModule with GuestModule as the app loads them, against the stand-in backend; Rx runs
 * on the test thread and the scripts sent to the tracking web view are kept.
 */
abstract class GuestListTestBase {

    protected val tracked = mutableListOf<String>()
    protected val stub = BackendStub.start()
    protected val koin = run {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
                PreferencesModule.instance,
                module {
                    single<NetworkManager> { NetworkStatusChecker(get<android.app.Application>().getSystemService(ConnectivityManager::class.java), null) }
                    single<DeepLinkTracker> { DeepLinkTrackingState() }
                    single<TrackingBridge> {
                        object : TrackingBridge {
                            override fun track(event: String, params: Map<String, Serializable>?) { tracked += event }
                            override fun reload() = Unit
                            override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) { tracked += javascript }
                            override fun loadUrl(url: String, onLoaded: (() -> Unit)?) = Unit
                        }
                    }
                },
                GuestModule.getGuestModule(stub.url, stub.url),
                GuestListModule.getGuestListModule()
            )
        }.koin
    }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** Every state the live data takes from now on. */
    protected fun LiveData<ViewState>.states(): List<ViewState> = mutableListOf<ViewState>().also { list -> observeForever { list += it } }

    /** The value of the last Content state of type T. */
    protected inline fun <reified T> List<ViewState>.last(): T = filterIsInstance<ViewState.Content<*>>().map { it.value }.filterIsInstance<T>().last()
}
