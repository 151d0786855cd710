/*
 * Runs the review-prompt use cases from ReviewsModule through a real Koin graph, together with
 * preferences, the HTTP client and a network checker, against the backend started by BackendStub.
 * Each test builds its graph through startApp, and tearDown stops Koin and the backend afterwards.
 * The remote flags come from a dynamic proxy that reads its force-review answer from the mutable
 * forceReview field, so a test can flip the flag mid-run. The first test walks the prompt decision
 * through sessions, the install date, the remind-later date, version suppression and forcing. The
 * second test checks that a written review is posted.
 */
package net.wellavik.core.core_domain_review

import android.content.Context
import android.net.ConnectivityManager
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_review.di.ReviewsModule
import net.wellavik.core.core_domain_review.usecases.avoidshowoncurrentversion.AvoidShowOnCurrentVersionUseCase
import net.wellavik.core.core_domain_review.usecases.hastoopenreviewlayer.HasToOpenReviewLayerUseCase
import net.wellavik.core.core_domain_review.usecases.increasenumappsessions.IncreaseNumAppSessionsUseCase
import net.wellavik.core.core_domain_review.usecases.preventshowinginthissession.PreventShowingInThisSessionUseCase
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewInput
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewUseCase
import net.wellavik.core.core_domain_review.usecases.setappinstalledorupdateddate.SetAppInstalledOrUpdatedDateUseCase
import net.wellavik.core.core_domain_review.usecases.setremindmelaterdate.SetRemindMeLaterDateUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReviewsTest {

    /**
     * Started when the test instance is built. JUnit creates one instance per test method, so each
     * test gets its own backend, which tearDown stops.
     */
    private val stub = BackendStub.start()
    /**
     * The proxy reads this field each time it answers isForceReviewEnabled, so a later change
     * reaches any caller that asks for the flag again.
     */
    private var forceReview = false

    // The remote flags as the app reads them; only the force-review flag is asked for here.
    private val flags = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, method, _ ->
        if (method.name == "isForceReviewEnabled") forceReview else null
    } as FeatureConfig

    /**
     * FeatureConfig and NetworkManager are supplied here so the graph can resolve them. startKoin
     * fails while another global Koin is running, so the stopKoin in tearDown is needed between
     * tests.
     */
    private fun startApp(): Koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            PreferencesModule.instance,
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            module {
                single { flags }
                // Built from the Robolectric ConnectivityManager of the application context, with
                // the second argument passed as null.
                single<NetworkManager> { NetworkStatusChecker(get<Context>().getSystemService(ConnectivityManager::class.java), null) }
            },
            ReviewsModule.getReviewsModule(baseUrlOnboarding = stub.url, preferencesFileName = "app_preferences")
        )
    }.koin

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun promptNeedsSessionsAndThresholdsUnlessForced() {
        val koin = startApp()
        val hasToOpen = koin.get<HasToOpenReviewLayerUseCase>()
        // Gives an epoch-millis time that many days back. For example, daysAgo(8) is now minus
        // 691,200,000 ms.
        val daysAgo = { days: Long -> System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) }

        // With the install date eight days back, two sessions keep the prompt off and a third
        // turns it on. So the test expects three sessions to be enough once the install is old
        // enough.
        koin.get<SetAppInstalledOrUpdatedDateUseCase>()(daysAgo(8))
        repeat(2) { koin.get<IncreaseNumAppSessionsUseCase>()() }
        assertFalse(hasToOpen())
        koin.get<IncreaseNumAppSessionsUseCase>()()
        assertTrue(hasToOpen())
        // Blocking for the current session hides the prompt again. Another session is counted
        // next, so the false results that follow come from the date rules.
        koin.get<PreventShowingInThisSessionUseCase>()()
        assertFalse(hasToOpen())
        koin.get<IncreaseNumAppSessionsUseCase>()()

        // A one-day-old install date keeps the prompt off even with enough sessions.
        koin.get<SetAppInstalledOrUpdatedDateUseCase>()(daysAgo(1))
        assertFalse(hasToOpen())

        // With that recent install, a remind-later date one day back still gives false, but eight
        // days back gives true. So the test expects the remind-later date to decide over the
        // install date.
        koin.get<SetRemindMeLaterDateUseCase>()(daysAgo(1))
        assertFalse(hasToOpen())
        koin.get<SetRemindMeLaterDateUseCase>()(daysAgo(8))
        assertTrue(hasToOpen())

        // Suppressing the current version turns the prompt off, and the force flag turns it back
        // on despite that suppression.
        koin.get<AvoidShowOnCurrentVersionUseCase>()()
        assertFalse(hasToOpen())
        forceReview = true
        assertTrue(hasToOpen())
    }

    @Test
    fun aWrittenReviewIsSent() {
        val sendReview = startApp().get<SendReviewUseCase>()

        // The test expects Success(true) from the use case, and expects the backend to log a POST
        // to /reviews as its last request.
        val input = SendReviewInput(review = "Great", userId = "42", appVersion = "8.19.7", system = "Android 10", model = "Pixel", wId = "")
        assertEquals(Success(true), sendReview(input).blockingGet())
        assertEquals("POST /reviews", stub.received.last())
    }
}
