/*
 * Shared base for the guest-domain tests. It starts a backend and a Koin graph that holds the HTTP
 * client, preferences, a NetworkManager, and GuestModule pointed at the backend for both of its
 * URLs. Both start in field initializers, so each test instance gets its own pair, and both are
 * stopped after each test. Helpers unwrap a successful Single result and pull id or name lists out
 * of JSON arrays.
 */
package net.wellavik.core.domain.guest

import android.net.ConnectivityManager
import com.google.gson.JsonObject
import io.reactivex.Single
import net.wellavik.core.domain.guest.di.GuestModule
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import org.junit.After
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment

/**
 * GuestModule as the app loads it, against the stand-in backend.
 */
abstract class GuestModuleTestBase {

    /**
     * Declared before koin, whose initializer reads stub.url.
     */
    protected val stub = BackendStub.start()
    protected val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            PreferencesModule.instance,
            module { single<NetworkManager> { NetworkStatusChecker(get<android.app.Application>().getSystemService(ConnectivityManager::class.java), null) } },
            GuestModule.getGuestModule(stub.url, stub.url)
        )
    }.koin

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /**
     * Blocks until the Single emits, then casts to Success, so a Failure ends the test with a
     * ClassCastException.
     */
    protected fun <T> Single<Result<T, ErrorResponse>>.value(): T = (blockingGet() as Success).value

    /**
     * Maps each object in the named array to its id as an Int. For example, objects with ids 3 and
     * 5 give [3, 5].
     */
    protected fun JsonObject.ids(name: String) = getAsJsonArray(name).map { it.asJsonObject["id"].asInt }

    protected fun JsonObject.names(name: String) = getAsJsonArray(name).map { it.asJsonObject["name"].asString }
}
