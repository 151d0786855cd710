/*
 * Runs CountDownPresenter on a virtual clock for three wedding dates, and checks that
 * ConfettiHelper keeps a per-user viewed flag in PreferencesStore. tickFor installs a
 * TestScheduler as the computation scheduler and trampoline for IO, then starts the presenter with
 * a view that records ticks and state changes. It advances two virtual seconds, stops the
 * presenter, then advances five more, so ticks arriving after stop would break the count check.
 * tearDown resets the RxJava hooks and stops the Koin started by the confetti test.
 */
package net.wellavik.launcher.presentation.homescreen

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import net.wellavik.launcher.presentation.homescreen.widget.ConfettiHelper
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import nl.dionsegijn.konfetti.KonfettiView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CountdownTest {

    /**
     * One virtual clock per test instance, shared by every tickFor call in that test.
     */
    private val time = TestScheduler()

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        stopKoin()
    }

    private fun tickFor(date: Calendar): Pair<CountDownTick, List<CountDownState>> {
        // The handlers are set before the presenter is created, on each call, so it picks up the
        // virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val ticks = mutableListOf<CountDownTick>()
        val states = mutableListOf<CountDownState>()
        val presenter = CountDownPresenter()
        presenter.start(date, object : CountDownPresenter.CountDownView {
            override fun onCountDownTick(tick: CountDownTick) { ticks += tick }
            override fun onCountDownStateChanged(state: CountDownState) { states += state }
        })
        // Two virtual seconds must yield exactly two ticks, and the five seconds after stop must
        // add none. A missing tick or an extra one both fail the size check.
        time.advanceTimeBy(2, TimeUnit.SECONDS)
        presenter.stop()
        time.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals(2, ticks.size)
        return ticks.last() to states
    }

    @Test
    fun countdownTicksTowardsTheWeddingAndReportsTheWeddingDayAndAfter() {
        // Three days and five hours ahead gives days 3. The hours may come out as 4 or 5, and the
        // range accepts both.
        val (before, _) = tickFor(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3); add(Calendar.HOUR_OF_DAY, 5) })
        assertEquals(CountDownState.Counting, before.state)
        assertEquals(3L, before.days)
        assertTrue(before.hours in 4L..5L)
        // Two hours ago is still the wedding day, and both recorded state changes are Today.
        val (today, states) = tickFor(Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -2) })
        assertEquals(CountDownState.Today, today.state)
        assertEquals(listOf(CountDownState.Today, CountDownState.Today), states)
        // Two days ago reports Days rather than Today.
        assertEquals(CountDownState.Days, tickFor(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -2) }).first.state)
    }

    @Test
    fun confettiShowsOncePerUser() {
        val context = RuntimeEnvironment.getApplication()
        // PreferencesStore comes from Koin started here, which tearDown stops.
        val prefs = startKoin { androidContext(context); modules(PreferencesModule.instance) }.koin.get<PreferencesStore>()
        val view = KonfettiView(context)
        assertFalse(ConfettiHelper.hasViewed(ConfettiHelper.buildPreferenceKey(true, "u1"), prefs))
        ConfettiHelper.showConfetti(view, true, "u1", prefs)
        assertTrue(ConfettiHelper.hasViewed(ConfettiHelper.buildPreferenceKey(true, "u1"), prefs))
        // Keys built for different users are separate, so viewing as u1 doesn't mark u2.
        assertFalse(ConfettiHelper.hasViewed(ConfettiHelper.buildPreferenceKey(true, "u2"), prefs))
        // After showConfetti with a null view and false, the key built with true for u2 is still
        // unset.
        ConfettiHelper.showConfetti(null, false, "u2", prefs)
        assertFalse(ConfettiHelper.hasViewed(ConfettiHelper.buildPreferenceKey(true, "u2"), prefs))
    }
}
