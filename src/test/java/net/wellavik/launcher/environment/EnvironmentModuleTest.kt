/*
 * Starts Koin with the launcher environment for each test and checks the FeatureConfig and
 * UrlProvider it supplies. Flags combine remote config defaults, DebugOptions overrides and
 * Flipper experiment answers. The resolved map then feeds the experiments header. The URL tests
 * cover hosts, login and signup links, short URIs, domain matching, the scheme, and how a
 * subdomain prefix changes short URIs.
 */
package net.wellavik.launcher.environment

import android.net.Uri
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ar.com.casamientos.launcher.R
import net.wellavik.core.framework.network.ExperimentsHeader
import net.wellavik.launcher.environment.classes.DebugOptions
import net.wellavik.launcher.environment.di.environmentModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class EnvironmentModuleTest {

    /**
     * Starts a fresh container on each call; tearDown stops it after the test.
     */
    private fun start(debugOptions: DebugOptions): Koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(launcherEnvironment(debugOptions))
    }.koin

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun flagsComeFromDefaultsDebugOverridesAndFlipper() {
        val flags = start(DebugOptions(isCro1466Enabled = true, isCro1215Enabled = false)).get<FeatureConfig>()
        // as the splash does: the defaults go in, fetch-and-activate completes
        flags.fetchRemoteConfig(FirebaseRemoteConfig.getInstance(), true).blockingAwait()
        // These values come from the defaults loaded by the fetch above, with no override applied.
        assertFalse(flags.isNativeHomescreenEnabled())
        assertEquals(listOf("coupleAndLocation", "weddingDate", "budgetAndGuest", "emailAndPassword"), flags.getSignupStepOrder())
        assertEquals(3, flags.getMinimumUsernameLength())
        // debug overrides win over the remote value and over the native-auth fallback
        assertTrue(flags.isNativeGuestlistEnabled())
        assertFalse(flags.isNativeAuthEnabled())
        // Flipper: the checklist experiment's non-control variant means native; no skip-on-top key means true
        assertTrue(flags.isChecklistNative())
        assertTrue(flags.isSkipOnTop())
        // the x-app-exp map: resolved values, no checklist entry while Flipper decides it
        val map = flags.featureMap
        assertEquals(true, map["native_guestlist_enabled"])
        assertEquals(false, map["paper_enabled"])
        assertFalse(map.containsKey("native_checklist_enabled"))
        // Decoded with flag 0, Base64 DEFAULT; each resolved flag appears as its own JSON object
        // with true written as "1".
        val header = String(android.util.Base64.decode(ExperimentsHeader.encodeExperiments(flags), 0))
        assertTrue(header.contains("""{"native_guestlist_enabled":"1"}"""))
    }

    @Test
    fun environmentUrls() {
        val urls = start(DebugOptions()).get<UrlProvider>()
        // The host comes from the www prefix given to the environment module, and the user URL
        // combines the bpapi prefix with a /user path.
        assertEquals("www.casamientos.com.ar", urls.webHost)
        assertEquals("https://bpapi.casamientos.com.ar/user", urls.userUrl)
        assertEquals("https://www.casamientos.com.ar/users-login.php?r=https://www.casamientos.com.ar/app-loginresult.php", urls.loginUrl)
        assertEquals("https://www.casamientos.com.ar/users-signup.php?r=https://www.casamientos.com.ar/app-loginresult.php", urls.signupUrl)
        assertEquals(Uri.parse("https://www.casamientos.com.ar/app-home.php"), urls.buildShortUri("www.casamientos.com.ar/app-home.php"))
        // Any subdomain of the site matches, and another domain does not.
        assertTrue(urls.matchesDomain("m.casamientos.com.ar"))
        assertFalse(urls.matchesDomain("example.com"))
        assertEquals("casamientos", urls.scheme)
        assertEquals("2.5", urls.userPath)
    }

    @Test
    fun aSubdomainPrefixGoesIntoShortUris() {
        // Stops any running container before starting one built directly with environmentModule
        // and the dev prefix.
        stopKoin()
        val urls = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(environmentModule("m", "dev", "api", "bpapi", R.string.custom_scheme, DebugOptions(), lazy { true }))
        }.koin.get<UrlProvider>()
        assertEquals(Uri.parse("https://dev.casamientos.com.ar/x"), urls.buildShortUri("www.casamientos.com.ar/x"))
        // The prefix replaces www but is appended to other subdomains: comunidad becomes
        // comunidaddev.
        assertEquals(Uri.parse("https://comunidaddev.casamientos.com.ar/x"), urls.buildShortUri("comunidad.casamientos.com.ar/x"))
    }
}
