/*
 * Drives the user settings and notification view models from a real Koin graph against a backend
 * stub, and checks the settings cell view on its own. Each view model's LiveData is observed from
 * the start, so every state it emits is recorded in order. The result helpers run one action and
 * pump the main looper until a Content or Error state appears after that action, then hand back
 * its value or error. Each test then reads the view model's loaded settings to see what the
 * backend kept.
 */
package net.wellavik.planner.feature.user_settings

import android.net.ConnectivityManager
import android.os.Looper
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.domain.entities.notification.PushNotifications
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunityMessages
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.feature.user_settings.di.UserSettingsModule
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsView
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.notifications.NotificationsSettingsView
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsEvent
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsSaveError
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsState
import net.wellavik.planner.feature.user_settings.presentation.views.UserSettingCellView
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserSettingsTest {

    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own stub, its
     * own Koin context and its own recorded states; tearDown stops both.
     */
    private val stub = BackendStub.start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only passed on as the environment provider of the settings module below.
     */
    private val urls = EnvironmentUrlProvider("m", "www", "api", "bpapi", app, 0)

    /**
     * Koin is started while the fields are built and stopped in tearDown, because starting a
     * second global Koin context while one is running fails.
     */
    private val koin: Koin = startKoin {
        androidContext(app)
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            module { single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) } },
            EventsModule.getEventsModule(),
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url + "user/2.5/", false),
            UserSettingsModule.getUserSettingsModule(environmentProvider = urls)
        )
    }.koin

    /**
     * Fields are built in order, so the view model can be fetched here only after the Koin context
     * above has started.
     */
    private val settings = koin.get<UserSettingsView>()
    /**
     * Observing from construction means no emission is missed between actions; result searches
     * this list for the outcome of each action.
     */
    private val states = mutableListOf<ViewState>().also { list -> settings.viewState.observeForever { list += it } }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /** Runs [action] and waits on the main looper for the content or error it ends in. */
    private fun result(states: List<ViewState>, action: () -> Unit): Any? {
        // Only states emitted after this count belong to the action, so an older Content or Error
        // cannot be mistaken for its result.
        val before = states.size
        action()
        // Up to 500 rounds with a 10 ms sleep between them gives background responses about 5 s of
        // real time to arrive.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // The latest matching state wins, so if an action emits Error and then Content, the
            // Content value is returned.
            when (val state = states.drop(before).lastOrNull { it is ViewState.Content<*> || it is ViewState.Error }) {
                is ViewState.Content<*> -> return state.value
                is ViewState.Error -> return state.error
                else -> Thread.sleep(10)
            }
        }
        // Reached only when no Content or Error followed the action in all 500 rounds.
        throw AssertionError("no result")
    }

    private fun result(action: () -> Unit) = result(states, action)

    @Test
    fun settingsLoadedAndAccountsLinkedAndUnlinked() {
        // Each assertion compares the Content value (or Error value) the action ended in; the
        // linked account it creates is then seen in the refreshed settings.
        assertEquals(UserSettingsState.Saving, result { settings.showEmailUpdated("juan@example.com") })
        assertEquals(UserSettingsState.Loading, result { settings.refreshSettings() })
        assertEquals("user0@example.com", settings.settings?.email)
        val account = settings.settings!!.linkedAccounts!!.single()
        assertEquals("juan@example.com", account.email)

        // Passing the linked account's id ends in Disabled, and after a refresh no linked account
        // is left.
        assertEquals(UserSettingsState.Disabled, result { settings.showErrorMessage(account.id!!) })
        result { settings.refreshSettings() }
        assertTrue(settings.settings!!.linkedAccounts!!.isEmpty())
    }

    @Test
    fun emailAndPasswordChangedWithFreshSessionCookies() {
        val cookies = koin.get<UserCookieManager>()
        assertEquals(UserSettingsState.Empty, result { settings.showPhoneUpdated("ana@example.com") })
        // The UC cookie is read after the first save so it can be compared with its value after
        // the later email change.
        val uc = cookies.getCookieValue(".casamientos.com.ar", "UC")
        assertTrue(!uc.isNullOrEmpty())

        // The same call gives a Conflict error for "short" but a Failed state for "newsecret".
        assertEquals(UserSettingsSaveError.Conflict, result { settings.showNameUpdated("short") })
        assertEquals(UserSettingsState.Failed, result { settings.showNameUpdated("newsecret") })
        assertEquals(UserSettingsState.Saved, result { settings.showEmailLinked("newsecret") })
        assertTrue(cookies.getCookieValue(".casamientos.com.ar", "UC") != uc)

        result { settings.refreshSettings() }
        assertEquals("ana@example.com", settings.settings?.email)
    }

    @Test
    fun accountDeactivatedOnlyWithItsPassword() {
        // The wrong password gives an error and the right one succeeds and raises the shared
        // account-deleted event; after that the refresh ends in Timeout.
        assertEquals(UserSettingsSaveError.Unauthorized2, result { settings.showAccountUpdated("we got married", "wrong") })
        assertEquals(UserSettingsState.Content, result { settings.showAccountUpdated("we got married", "secret") })
        assertEquals(true, koin.get<SharedEvents>().accountDeletedEvent.value?.peekContent())
        assertEquals(UserSettingsSaveError.Timeout, result { settings.refreshSettings() })
    }

    @Test
    fun communitySwitchesSaved() {
        // Each save sets one flag false; after the refresh both read false, so the second save
        // does not undo the first.
        result { settings.showCommunitySettings(CommunitySettings(CommunityMessages(canReceiveMassiveWallMessages = false))) }
        result { settings.showCommunitySettings(CommunitySettings(CommunityMessages(canReceiveMessagesFromPublicCommunity = false))) }
        result { settings.refreshSettings() }
        assertEquals(false, settings.settings?.canReceiveMassiveWallMessages)
        assertEquals(false, settings.settings?.canReceiveMessagesFromPublicCommunity)
    }

    @Test
    fun notificationTogglesSaved() {
        val notifications = koin.get<NotificationsSettingsView>()
        // This view model has its own LiveData, so it gets its own list and calls the two-argument
        // result.
        val states = mutableListOf<ViewState>().also { list -> notifications.viewState.observeForever { list += it } }
        assertEquals(UserSettingsEvent.Refresh, result(states) { notifications.loadNotifications() })
        assertEquals(true, notifications.notificationsSettings?.notifications?.push?.community?.canReceiveMessagesEmail)

        assertEquals(UserSettingsEvent.Dismiss, result(states) { notifications.updateNotifications(Updates(PushNotifications(canReceiveMessagesEmail = false))) })
        result(states) { notifications.loadNotifications() }
        assertEquals(false, notifications.notificationsSettings?.notifications?.push?.community?.canReceiveMessagesEmail)
    }

    @Test
    fun settingCellShowsItsAttributesAndReportsChanges() {
        // The text attribute becomes the cell title and checked starts the switch on.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "Mensajes")
            .addAttribute(android.R.attr.checked, "true")
            .build()
        val cell = UserSettingCellView(app, attrs)
        val changes = mutableListOf<Boolean>()
        cell.onChangeStatus = { changes += it }
        assertEquals("Mensajes", cell.title)

        // Clicking the switch turns it off and reports false; the later setChecked(true) adds
        // nothing, so changes stays [false].
        cell.findViewById<android.widget.CompoundButton>(R.id.gpSwitch).performClick()
        cell.setChecked(true)
        assertEquals(listOf(false), changes)
    }
}
