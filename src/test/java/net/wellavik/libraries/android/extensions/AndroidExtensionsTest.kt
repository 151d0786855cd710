/*
 * Robolectric tests for two extensions: Context.setLocale and View.onSafeClick.
 */
package net.wellavik.libraries.android.extensions

import android.view.View
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class AndroidExtensionsTest {

    @Test
    fun setLocaleUpdatesTheBaseAndReturnsAContextInThatLocale() {
        val base = RuntimeEnvironment.getApplication()
        // The JVM default locale is saved and restored straight after setLocale, so a change to it
        // cannot leak into later tests.
        val default = Locale.getDefault()

        val localized = base.setLocale("es", "AR")
        Locale.setDefault(default)

        assertEquals(Locale("es", "AR"), localized.resources.configuration.locales[0])
        // The base context's configuration changes too, not only the context that setLocale
        // returns.
        assertEquals(Locale("es", "AR"), base.resources.configuration.locales[0])
    }

    @Test
    fun onSafeClickIgnoresTapsThatComeTooSoon() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication()).apply { onSafeClick { clicks++ } }

        // The clock is moved forward before the first tap so that it is not refused as too soon
        // after clock start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        // This tap comes at the same instant as the previous one and is ignored. The tap after the
        // next one-second advance counts, giving 2.
        view.performClick()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()

        assertEquals(2, clicks)
    }
}
