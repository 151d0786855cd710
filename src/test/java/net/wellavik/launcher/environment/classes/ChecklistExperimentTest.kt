/*
 * Checks that, with the experiment's key and id set as system properties, a logged-in session
 * carrying an analytics cookie opens ChecklistFragment when the tasks link is launched. The
 * companion sets both properties once before any test in the class and clears them once after all
 * have run. The test logs in, stores the cookie on the domain from the UrlProvider resolved
 * through Koin, and then launches the link.
 */
package net.wellavik.launcher.environment.classes

import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The checklist experiment (Flipper) as the app starts with its key, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class ChecklistExperimentTest : AppStartTest() {
    companion object {
        @JvmStatic
        @BeforeClass
        fun experimentKey() {
            System.setProperty("kalues.apiKey", "key")
            System.setProperty("kalues.checkListWebVsNativeExperimentId", "checklist-web-vs-native")
        }

        /**
         * Clears exactly the two keys set above, so later test classes in the same JVM don't see
         * them.
         */
        @JvmStatic
        @AfterClass
        fun dropExperimentKey() {
            System.clearProperty("kalues.apiKey")
            System.clearProperty("kalues.checkListWebVsNativeExperimentId")
        }
    }

    @Test
    fun aSessionInTheExperimentsVariantOpensTheNativeChecklist() {
        // Runs before Koin is read and the cookie is stored, and before the link is launched.
        AppStart.logIn()
        val koin = KoinContextHandler.get()
        // The session's analytics id, which the experiments service buckets into the variant.
        koin.get<UserCookieManager>().setCookie(koin.get<UrlProvider>().domain, "_gid", "GA1.2.1001.1")
        val activity = AppStart.launch("https://www.casamientos.com.ar/tools/Tasks")
        // Compares simple class names. A null screen also fails, because the safe calls then give
        // null, which is not equal to the expected name.
        assertEquals("ChecklistFragment", AppStart.shownScreen(activity)?.javaClass?.simpleName)
    }
}
