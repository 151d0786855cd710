package net.wellavik.planner.multi.guestlist

import androidx.lifecycle.LiveData
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.junit.After
import org.koin.core.context.KoinContextHandler
import org.koin.dsl.module
import org.robolectric.annotation.Config

/**
 * The guest list's view models as the app starts them (MainApplication's Koin, its calls reaching
 * the stand-in backend through the `backend.url` setting); Rx runs on the
 * test thread and the scripts sent to the tracking web view are kept.
 */
@Config(application = MainApplication::class)
abstract class GuestListTestBase : AppStartTest() {

    protected val tracked = mutableListOf<String>()
    protected val stub get() = AppStart.backend
    protected val koin = run {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        KoinContextHandler.get().apply {
            loadModules(listOf(module(override = true) {
                single<TrackingBridge> {
                    object : TrackingBridge {
                        override fun track(event: String, params: Map<String, Serializable>?) { tracked += event }
                        override fun reload() = Unit
                        override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) { tracked += javascript }
                        override fun loadUrl(url: String, onLoaded: (() -> Unit)?) = Unit
                    }
                }
            }))
        }
    }

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** Every state the live data takes from now on. */
    protected fun LiveData<ViewState>.states(): List<ViewState> = mutableListOf<ViewState>().also { list -> observeForever { list += it } }

    /** The value of the last Content state of type T. */
    protected inline fun <reified T> List<ViewState>.last(): T = filterIsInstance<ViewState.Content<*>>().map { it.value }.filterIsInstance<T>().last()
}
