package net.wellavik.launcher.presentation.vendors.filters.expanded

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import net.wellavik.data.network.models.vendors.ProvidersCity
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.di.HomeScreenModuleBlock
import net.wellavik.launcher.presentation.di.VendorFiltersFactory
import net.wellavik.launcher.presentation.di.vendorFiltersExpandedDefinition
import net.wellavik.libraries.httpclient.client.HttpClientImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FiltersExpandedTest {

    private val stub = BackendStub.start()
    private val tracked = mutableListOf<String>()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val block = HomeScreenModuleBlock(HttpClientImpl(), lazy { stub.url })
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module {
                single<FeatureConfig> { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, _, _ -> false } as FeatureConfig }
                single<TrackingBridge> {
                    object : TrackingBridge {
                        override fun track(event: String, params: Map<String, java.io.Serializable>?) { tracked += event }
                        override fun reload() = Unit
                        override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) = Unit
                        override fun loadUrl(url: String, onLoaded: (() -> Unit)?) = Unit
                    }
                }
                factory(definition = VendorFiltersFactory(block))
                viewModel(definition = vendorFiltersExpandedDefinition)
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun filtersLoadedForTheListsCategoryAndCityAndChosenValuesReturned() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FiltersExpandedActivity.start(host, mapOf("id_sector" to "10", "faqs" to arrayListOf("garden")), "vendors_list", true, ProvidersCity(townId = "100"))
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(22222, started.requestCode)

        val activity = Robolectric.buildActivity(FiltersExpandedActivity::class.java, started.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.filtersList).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 2000)
        }
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        // In sector 10 and town 100: six vendors with a garden, two of them with parking.
        assertEquals(listOf("Servicios", "Jardín (6)", "Estacionamiento (2)"), rows.map { it.text.toString() })
        assertTrue(rows[1].isSelected)

        rows[2].performClick()
        activity.findViewById<View>(R.id.filtersApply).performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(hashMapOf("faqs" to arrayListOf("garden", "parking")), result.getSerializableExtra("result"))
        assertEquals("10", result.getStringExtra("sectorId"))
        assertEquals(listOf("vendors_filters_applied"), tracked)
    }
}
