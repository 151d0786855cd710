/*
 * Routes web URLs through the NavigationHandler taken from Koin and records which MainView and
 * MainViewModel methods it calls. fake builds a java.lang.reflect.Proxy for an interface. The view
 * and view model proxies append to the shared calls list, while the FeatureConfig proxy only
 * answers. route clears the list and passes the URL with the site host and the logged flag. It
 * returns the handler's Boolean paired with a copy of the calls, so each assertion checks both
 * whether the link was taken and exactly which calls it made.
 */
package net.wellavik.launcher.presentation.core.navigation

import java.lang.reflect.Proxy
import java.net.URL
import net.wellavik.core_navigation.navigation_structure.di.CoreNavigationModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.screens.main.MainScreenModule
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {
    /**
     * Shared by every recording proxy and cleared at the start of each route.
     */
    private val calls = mutableListOf<String>()

    /** Every flag on; with [record], each call is noted as name(args). */
    private inline fun <reified T> fake(record: Boolean = true): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            if (record) calls += method.name + (args?.joinToString(",", "(", ")") ?: "()")
            // Arguments are joined inside parentheses, so a call with 7 is recorded as
            // openTaskDetail(7), and a call with no arguments gives name(). Methods with any other
            // return type return null.
            if (method.returnType.kotlin == Boolean::class) true else null
        } as T

    /**
     * Koin starts per test instance, and the handler is resolved from MainScreenModule and
     * CoreNavigationModule. The FeatureConfig proxy doesn't record, so its calls never appear in
     * calls.
     */
    private val router = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            module { single<FeatureConfig> { fake(record = false) } },
            MainScreenModule.getMainScreenModule(),
            CoreNavigationModule.getCoreNavigationModule()
        )
    }.koin.get<NavigationHandler>()

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun route(url: String, logged: Boolean = true): Pair<Boolean, List<String>> {
        // Cleared first, so each result lists only the calls made for this URL.
        calls.clear()
        val routed = router.handleNavigationUrl(
            fake<MainView>(), 1, fake<MainViewModel>(), null, URL(url), "casamientos.com.ar", logged, emptyList()
        )
        // toList copies the list, so the next route's clear doesn't empty an earlier result.
        return routed to calls.toList()
    }

    @Test
    fun checklistLinksOpenTheChecklistTheTaskAndTheNewTaskForm() {
        assertEquals(true to listOf("getHomeFragment()"), route("https://www.casamientos.com.ar/tools/Tasks"))
        assertEquals(true to listOf("getHomeFragment()"), route("https://m.casamientos.com.ar/tools/checklist/"))
        // The addTask fragment turns the tasks link into a clearBackStack call instead of opening
        // the home fragment.
        assertEquals(true to listOf("clearBackStack()"), route("https://www.casamientos.com.ar/tools/Tasks#addTask"))
        assertEquals(true to listOf("openTaskDetail(7)"), route("https://www.casamientos.com.ar/tools/TasksDetail?idTarea=7"))
    }

    @Test
    fun guestListLinksOpenTheGuestList() {
        for (path in listOf("/tools/Guests", "/tools/GuestsHome", "/tools/guests")) {
            assertEquals(true to listOf("getSearchFragment()"), route("https://www.casamientos.com.ar$path"))
        }
    }

    @Test
    fun inboxLinksOpenTheInboxItsFolderAndTheConversation() {
        assertEquals(true to listOf("showInboxHome(null)"), route("https://www.casamientos.com.ar/tools/Messages"))
        assertEquals(true to listOf("showInboxHome(3)"), route("https://www.casamientos.com.ar/tools/MessagesVendors?folder=3"))
        // With authsolic set to 12x4 the expected page is 12, the digits before the x.
        assertEquals(true to listOf("navigateToPage(12)"), route("https://www.casamientos.com.ar/tools/MessagesRead?authsolic=12x4"))
        assertEquals(true to listOf("navigateToPage(5)"), route("https://www.casamientos.com.ar/ureq.php?authsolic=5"))
    }

    @Test
    fun aConversationLinkWithoutItsIdIsLeftToTheCaller() {
        // An empty authsolic value yields false and no calls, even on a known path.
        assertEquals(false to emptyList<String>(), route("https://www.casamientos.com.ar/tools/MessagesRead?authsolic="))
    }

    @Test
    fun foreignHostsAndLoggedOutUsersAreLeftToTheCaller() {
        assertEquals(false to emptyList<String>(), route("https://www.example.com/tools/Tasks"))
        // The same tasks link that routes when logged in is not handled when logged is false.
        assertEquals(false to emptyList<String>(), route("https://www.casamientos.com.ar/tools/Tasks", logged = false))
    }
}
