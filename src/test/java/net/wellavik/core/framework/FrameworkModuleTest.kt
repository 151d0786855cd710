/*
 * Builds a Koin container from preferences, a network checker, a URL provider and the user core
 * module. The core module's user-agent and cookie callbacks are wired to plain fields of the test,
 * so their effects can be read back directly. A proxy FeatureConfig supplies fixed flags for the
 * experiments header. The tests check four things: a WebView page load rewrites the user agent and
 * adds the app headers; the native auth flag follows a cookie; AppHelper copies text to the
 * clipboard; and it launches only installed apps. Koin starts when JUnit creates the test instance
 * and stops after each test, so every test gets its own container.
 */
package net.wellavik.core.framework

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.os.Build
import android.util.Base64
import android.webkit.WebView
import java.lang.reflect.Proxy
import java.net.URLEncoder
import net.wellavik.core.framework.di.UserCoreModule
import net.wellavik.core.framework.extensions.loadUrlWithReferer
import net.wellavik.core.framework.network.ExperimentsHeader
import net.wellavik.core.framework.utils.AppHelper
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core.framework.webview.NativeAuthFlag
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.android.extensions.getAppVersion
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FrameworkModuleTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Cookie store read by provideCookieValue; a test changes what the core module sees simply by
     * writing to this map.
     */
    private val cookies = mutableMapOf<String, String>()
    /**
     * updateUserAgent writes this field and provideUserAgent reads it, so a refreshed user agent
     * can be asserted without a WebView.
     */
    private var storedUserAgent: String? = null

    private val koin: Koin = startKoin {
        androidContext(context)
        modules(
            PreferencesModule.instance,
            module { single<NetworkManager> { NetworkStatusChecker(context.getSystemService(ConnectivityManager::class.java), null) } },
            module { single<UrlProvider> { EnvironmentUrlProvider("m", "www", "api", "bpapi", androidContext(), 0) } },
            UserCoreModule.getUserCoreModule(
                provideUserAgent = { storedUserAgent },
                provideCookieValue = { url, key -> cookies[key].takeIf { url == "https://www.casamientos.com.ar" } },
                updateUserAgent = { storedUserAgent = it }
            )
        )
    }.koin

    /**
     * Dynamic proxy implementing FeatureConfig: getFeatureMap yields native on and dark off, and
     * every other method returns null.
     */
    private val features = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, method, _ ->
        if (method.name == "getFeatureMap") mapOf("native" to true, "dark" to false) else null
    } as FeatureConfig

    @After
    fun tearDown() = stopKoin()

    @Test
    fun pageLoadsWithTheAppHeadersAndTheAppUserAgent() {
        val network = koin.get<NetworkManager>()
        // The connection type is read once and reused in both the expected user agent and the
        // connection header.
        val connection = network.connectionType()
        // The geo id 42 stored here must show up both in the user agent and in
        // x-app-pref-geo-ip-id.
        koin.get<PreferencesStore>().putString(key = "PREFERENCE_KEY_GEO_PREFERENCES_ID", value = "42")
        // The user agent starts out already carrying an app suffix between ## markers; the
        // expected result has a single suffix, so the load must replace it rather than append.
        val webView = WebView(context).apply { settings.userAgentString = "Mozilla/5.0##Android|old||1|wifi##" }
        var reported: String? = null

        // Two loads are made, the first without a referrer and the second with one; the shadow
        // keeps only the last URL and headers, so the assertions describe the second load.
        webView.loadUrlWithReferer("https://www.casamientos.com.ar/", network, null, features, koin.get(), koin.get()) { reported = it }
        webView.loadUrlWithReferer("https://www.casamientos.com.ar/home", network, "https://ref", features, koin.get(), koin.get()) { reported = it }

        // The expected suffix holds, separated by |, the platform, package name, Android release,
        // app version, an empty field, the geo id and the connection type.
        val userAgent = "Mozilla/5.0##Android|${context.packageName}|${Build.VERSION.RELEASE}|${context.getAppVersion()}||42|$connection##"
        assertEquals(userAgent, webView.settings.userAgentString)
        assertEquals(userAgent, reported)
        val headers = shadowOf(webView).lastAdditionalHttpHeaders
        assertEquals("https://www.casamientos.com.ar/home", shadowOf(webView).lastLoadedUrl)
        assertEquals("https://ref", headers["referer"])
        assertEquals(connection, headers["x-app-connection-type"])
        assertEquals("42", headers["x-app-pref-geo-ip-id"])
        assertEquals(Build.VERSION.RELEASE, headers["x-app-users-android-version"])
        assertEquals(ExperimentsHeader.encodeExperiments(features), headers["x-app-exp"])
        // The header is Base64 without line wrapping, over JSON that lists each feature with true
        // as "1" and false as "0", in the proxy map's order.
        assertEquals("""{"exp":[{"native":"1"},{"dark":"0"}]}""", String(Base64.decode(headers["x-app-exp"], Base64.NO_WRAP)))

        // Refreshing with 4g swaps only the final connection field, and the new value reaches
        // storedUserAgent through updateUserAgent.
        koin.get<CommonWebUtils>().refreshUserAgent(webView, "4g")
        assertEquals(userAgent.replace("|$connection##", "|4g##"), storedUserAgent)
    }

    @Test
    fun nativeAuthFollowsTheExperimentCookie() {
        // isEnabled reads the _gp_ge cookie on each call: no cookie gives false, URL-encoded JSON
        // with the key at 1 gives true, at 0 gives false, and a value that is not JSON gives false
        // without throwing.
        val flag = koin.get<NativeAuthFlag>()
        assertFalse(flag.isEnabled())
        cookies["_gp_ge"] = URLEncoder.encode("""{"fBydw2Z2TwSfqc3nid9dbQ":1}""", "UTF-8")
        assertTrue(flag.isEnabled())
        cookies["_gp_ge"] = URLEncoder.encode("""{"fBydw2Z2TwSfqc3nid9dbQ":0}""", "UTF-8")
        assertFalse(flag.isEnabled())
        cookies["_gp_ge"] = "not json"
        assertFalse(flag.isEnabled())
    }

    @Test
    fun appHelperCopiesChecksInstalledAppsAndLaunchesThem() {
        val helper = AppHelper(context)
        val packageManager = shadowOf(context.packageManager)
        val wedshoots = "net.wellavik.android.wedshoots"

        helper.copyToClipboard("label", "text")
        assertEquals("text", context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        // Before the package exists, the region check is false and launchApp starts no activity.
        assertFalse(helper.isAppInstalledForRegion())
        helper.launchApp(wedshoots)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // The package is registered together with a MAIN/LAUNCHER resolve entry naming its main
        // activity, so the helper can find an activity to start.
        packageManager.installPackage(PackageInfo().apply { packageName = wedshoots })
        packageManager.addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(wedshoots),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = wedshoots; name = "$wedshoots.Main" } }
        )
        assertTrue(helper.isAppInstalledForRegion())
        // Only registered packages count; any other package name is reported as not installed.
        assertFalse(helper.isPackageInstalled("com.weddingwire.guests"))
        helper.launchApp(wedshoots)
        // Once installed, the launch starts an activity in that package.
        assertEquals(wedshoots, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.packageName)
    }
}
