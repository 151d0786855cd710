/*
 * Holds the helpers shared by the home-screen tests: a TrackingBridge that keeps the JavaScript
 * passed to trackInWebView, a Koin starter and a LiveData reader. The starter loads the HTTP
 * client, tracking and any extra modules first. It then loads the presentation and home-screen
 * modules, which resolve HttpClient from the graph already started, so that order has to hold.
 * latest() idles the main looper before reading so that posted values are visible.
 */
package net.wellavik.launcher.presentation.homescreen

import android.os.Looper
import androidx.lifecycle.LiveData
import net.wellavik.launcher.presentation.di.PresentationModule
import net.wellavik.launcher.presentation.di.createHomeScreenModule
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

/** Records the scripts run in the web view. */
class RecordingTracking : TrackingBridge {
    /**
     * Filled in call order, and tests read the last entry; the other bridge methods do nothing.
     */
    val scripts = mutableListOf<String>()
    override fun track(event: String, params: Map<String, Serializable>?) {}
    override fun reload() {}
    override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) { scripts += javascript }
    override fun loadUrl(url: String, onLoaded: (() -> Unit)?) {}
}

/** Starts Koin with the presentation module as the app loads it, against [stub]. */
fun startHomeKoin(stub: BackendStub, tracking: TrackingBridge, vararg extra: org.koin.core.module.Module): Koin =
    startHomeKoin(stub, tracking, CookieJar.NO_COOKIES, *extra)

/** As above, sending [jar]'s cookies. */
fun startHomeKoin(stub: BackendStub, tracking: TrackingBridge, jar: CookieJar, vararg extra: org.koin.core.module.Module): Koin = startKoin {
    androidContext(RuntimeEnvironment.getApplication())
    // Extra modules are loaded along with the client, so their bindings are available when the
    // presentation modules are created.
    modules(HttpClientModule.getHttpClientModule(jar), module { single { tracking } }, *extra)
    // Both home modules get the stub's base URL plus proveedores/, evaluated lazily.
    modules(PresentationModule.getPresentationModule(koin.get<HttpClient>(), lazy { stub.url + "proveedores/" }), createHomeScreenModule(koin.get(), lazy { stub.url + "proveedores/" }))
}.koin

/** The last event's content once the main looper has delivered what was posted. */
fun <T> LiveData<LiveEvent<T>>.latest(): T? {
    // Without idling, values set with postValue would not be delivered yet.
    shadowOf(Looper.getMainLooper()).idle()
    // Returns null when no event has been set.
    return value?.peek()
}
