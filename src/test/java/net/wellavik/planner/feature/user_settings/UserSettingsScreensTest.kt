/*
 * Drives the account and notification settings screens against a local backend stub, checking what
 * each action saves there and what the screens show back. Each test instance starts the stub, then
 * Koin with the HTTP, network, events, user-data and settings modules pointed at it, then a themed
 * activity, in field order, and tearDown stops Koin and the stub. Screens are added with
 * commitNow, dialogs are found under their class name as tag, and waitFor drains the main looper
 * until a condition holds while the stub answers on other threads. Backend state is read back
 * through the same use cases the screens use.
 */
package net.wellavik.planner.feature.user_settings

import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.runBlocking
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.usecases.notificationssettings.GetNotificationsSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.GetUserSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.ValidateUserSettingsUseCase
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.feature.user_settings.di.UserSettingsModule
import net.wellavik.planner.feature.user_settings.presentation.dialogs.notifications.NotificationsFragment
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.ChangePasswordFragment
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.DeactivateAccountFragment
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.EditMailDialog
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.LinkAccountDialog
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.UserSettingsFragment
import net.wellavik.planner.feature.user_settings.presentation.views.UserSettingCellView
import net.wellavik.planner.ui.fragments.containersheet.ContainerSheetFragment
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ar.com.casamientos.launcher.R as AppR

@RunWith(RobolectricTestRunner::class)
class UserSettingsScreensTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own stub and container; the
     * stub starts first because the user-data module is given its url.
     */
    private val stub = BackendStub.start()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Started in a field initializer so Koin is up before the activity field below is created; the
     * cookie jar keeps no cookies.
     */
    private val koin: Koin = startKoin {
        androidContext(app)
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            module { single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) } },
            EventsModule.getEventsModule(),
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url + "user/2.5/", false),
            UserSettingsModule.getUserSettingsModule(EnvironmentUrlProvider("m", "www", "api", "bpapi", app, 0))
        )
    }.koin

    /** An activity with the app's theme, not yet set up. */
    private fun themed() = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(AppR.style.Theme_MaterialComponents_Light_NoActionBar) }

    /**
     * The activity that most tests add their screens to.
     */
    private val activity = themed().setup().get()

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /** Runs the main looper until [done], while the backend answers on its own threads. */
    private fun waitFor(done: () -> Boolean) {
        // 500 rounds of idle, check and a 10 ms sleep, about five seconds in all; checking right
        // after idling lets updates posted to the main thread count.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun <T : Fragment> show(fragment: T): T = fragment.also {
        // commitNow means the fragment's view exists when show returns, so callers can use
        // requireView at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private inline fun <reified T : DialogFragment> Fragment.dialog(): T {
        // Dialogs are looked up in the screen's child manager under their class name; waiting for
        // the view means the dialog has been created and not just added.
        waitFor { childFragmentManager.findFragmentByTag(T::class.java.name)?.view != null }
        return childFragmentManager.findFragmentByTag(T::class.java.name) as T
    }

    /**
     * Saves by triggering the toolbar's menu item with the given id, the way a tap on it would.
     */
    private fun DialogFragment.save(saveId: Int) = requireView().findViewById<MaterialToolbar>(UserSettingsIds.toolbar).menu.performIdentifierAction(saveId, 0)

    private fun DialogFragment.input(id: Int) = requireView().findViewById<GPEditText>(id)

    /**
     * The toggle sits inside each setting cell under the shared gpSwitch id.
     */
    private fun switch(cell: UserSettingCellView) = cell.findViewById<CompoundButton>(R.id.gpSwitch)

    @Test
    fun notificationTogglesSavedEmailChangedAndSystemSettingsOpened() {
        val screen = show(NotificationsFragment.newInstance("Notificaciones"))
        val cells = listOf(
            R.id.pushMessages, R.id.pushDiscussionReplies, R.id.pushAddedAsFriend, R.id.pushFriendAccepted, R.id.pushDiscussionQuoted,
            R.id.emailOnboarding, R.id.emailNewsletter, R.id.emailOffers, R.id.emailTop5, R.id.emailMessages,
            R.id.emailDiscussionReplies, R.id.emailAddedAsFriend, R.id.emailFriendAccepted, R.id.emailDiscussionQuoted
        ).map { screen.requireView().findViewById<UserSettingCellView>(it) }
        // All 14 toggles are on once the backend's settings have loaded.
        waitFor { cells.all { switch(it).isChecked } }

        cells.forEach { switch(it).performClick() }
        // Turning each toggle off must reach the backend; flags returns the stored values in the
        // same order as cells.
        waitFor { flags() == List(14) { false } }

        screen.requireView().findViewById<TextView>(R.id.changeEmail).performClick()
        val dialog = screen.dialog<EditMailDialog>()
        // An address with nothing after the @ fails validation in the dialog itself and shows as
        // the input's error.
        dialog.input(UserSettingsIds.editInput).text = "ana@"
        dialog.save(UserSettingsIds.actionSave)
        assertEquals(app.getString(AppR.string.error_email_invalid), dialog.input(UserSettingsIds.editInput).error)
        dialog.input(UserSettingsIds.editInput).text = "ana@example.com"
        dialog.save(UserSettingsIds.actionSave)
        // A valid address is saved, and the screen's email line updates to it.
        waitFor { screen.requireView().findViewById<TextView>(R.id.email).text.toString() == "ana@example.com" }

        screen.requireView().findViewById<View>(R.id.button).performClick()
        // The button opens the system's notification settings page for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    /** The 14 flags as the backend holds them, push first, in the screen's order. */
    private fun flags(): List<Boolean?> = runBlocking {
        // Read for user 0, the same user the screens load; the push values come from the push
        // group's community section.
        val notifications = koin.get<GetNotificationsSettingsUseCase>()("0").notifications!!
        val push = notifications.push?.community
        val email = notifications.email
        val community = email?.community
        listOf(
            push?.canReceiveMessagesEmail, push?.canReceiveDiscussionRepliesEmail, push?.canReceiveAddedAsFriendEmail,
            push?.canReceiveFriendAcceptedEmail, push?.canReceiveDiscussionQuotedEmail,
            email?.updates?.canReceiveOnboardingEmail, email?.newsletters?.newsletterSubscriptionCode,
            email?.newsletters?.canReceiveOffersEmail, email?.newsletters?.top5Discussions,
            community?.canReceiveMessagesEmail, community?.canReceiveDiscussionRepliesEmail, community?.canReceiveAddedAsFriendEmail,
            community?.canReceiveFriendAcceptedEmail, community?.canReceiveDiscussionQuotedEmail
        )
    }

    @Test
    fun accountScreenListsUnlinksLinksAndSavesSwitches() {
        // Links one account on the backend before the screen opens, so its list starts with one
        // row.
        koin.get<ValidateUserSettingsUseCase>()("0", "juan@example.com").blockingGet()
        val screen = show(UserSettingsFragment.newInstance("Cuenta"))
        val view = screen.requireView()
        val accounts = view.findViewById<RecyclerView>(R.id.linkedAccountStatus)
        waitFor { view.findViewById<TextView>(R.id.emailSettings).text.toString() == "user0@example.com" && accounts.adapter?.itemCount == 1 }

        // Without a measure and a layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        accounts.measure(1000, 1000)
        accounts.layout(0, 0, 1000, 1000)
        // The row's button unlinks the account, which empties the list.
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(UserSettingsIds.itemButton).performClick()
        waitFor { accounts.adapter?.itemCount == 0 }

        switch(view.findViewById(R.id.massiveWallMessagesSetting)).performClick()
        switch(view.findViewById(R.id.publicCommunitySetting)).performClick()
        // Each switch sets its own backend flag to false.
        waitFor { settings().run { canReceiveMassiveWallMessages == false && canReceiveMessagesFromPublicCommunity == false } }

        view.findViewById<TextView>(R.id.addAccount).performClick()
        val link = screen.dialog<LinkAccountDialog>()
        link.input(UserSettingsIds.scrollInput).text = "ana@example.com"
        // Sending the link request makes the request status line visible, and the backend then
        // holds that one linked account.
        link.save(UserSettingsIds.actionSave)
        waitFor { view.findViewById<View>(R.id.requestStatusSettings).visibility == View.VISIBLE }
        assertEquals("ana@example.com", settings().linkedAccounts!!.single().email)
    }

    @Test
    fun hiddenAccountListShowsAgainWhenSettingsLoadWithAccounts() {
        // Two linked accounts, so one row is left after the unlink.
        listOf("juan@example.com", "eva@example.com").forEach { koin.get<ValidateUserSettingsUseCase>()("0", it).blockingGet() }
        val accounts = show(UserSettingsFragment.newInstance("Cuenta")).requireView().findViewById<RecyclerView>(R.id.linkedAccountStatus)
        waitFor { accounts.adapter?.itemCount == 2 }
        accounts.measure(1000, 1000)
        accounts.layout(0, 0, 1000, 1000)
        val unlink = accounts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(UserSettingsIds.itemButton)
        // The list is hidden before the unlink, and settings that reload with an account still in
        // them must make it visible again.
        accounts.visibility = View.GONE
        unlink.performClick()
        waitFor { accounts.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, accounts.visibility)
    }

    @Test
    fun accountAndNotificationTitlesStayWhenTheSheetIsRecreated() {
        // Each screen goes into a new sheet on a new activity; after recreation the restored
        // sheet's toolbar must still show the title the screen was created with.
        mapOf("Cuenta" to UserSettingsFragment.newInstance("Cuenta"), "Notificaciones" to NotificationsFragment.newInstance("Notificaciones")).forEach { (title, screen) ->
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            val sheet = ContainerSheetFragment().also { it.showNow(controller.get().supportFragmentManager, "sheet") }
            // The screen is added to the sheet's child manager, inside the sheet's content
            // container.
            sheet.childFragmentManager.beginTransaction().add(sheet.getContentContainer()!!.id, screen).commitNow()
            val restored = controller.recreate().get().supportFragmentManager.findFragmentByTag("sheet") as ContainerSheetFragment
            assertEquals(title, restored.requireView().findViewById<MaterialToolbar>(AppR.id.toolbar).title)
        }
    }

    @Test
    fun aPasswordSavedInARestoredDialogIsStillReported() {
        // A separate activity from the shared one, because its state is saved and used to set up a
        // new activity.
        val controller = themed().setup()
        val screen = UserSettingsFragment.newInstance("Cuenta")
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        waitFor { screen.requireView().findViewById<TextView>(R.id.emailSettings).text.isNotEmpty() }
        screen.requireView().findViewById<TextView>(R.id.changePasswordSettings).performClick()
        screen.dialog<ChangePasswordFragment>()
        // Saved while the password dialog is open, so the dialog is restored inside the restored
        // screen.
        val state = Bundle().also { controller.saveInstanceState(it) }
        val restored = themed().setup(state).get()
            .supportFragmentManager.fragments.filterIsInstance<UserSettingsFragment>().single()
        val password = restored.dialog<ChangePasswordFragment>()
        password.input(UserSettingsIds.mainFirstInput).text = "newsecret"
        password.input(UserSettingsIds.mainSecondInput).text = "newsecret"
        password.save(R.id.save)
        waitFor { !password.isAdded }
        // The report lands in the restored screen's toast container.
        assertEquals(1, restored.requireView().findViewById<ViewGroup>(R.id.toastContainer).childCount)
    }

    /**
     * Backend user settings for user 0, read blocking on the calling thread.
     */
    private fun settings() = runBlocking { koin.get<GetUserSettingsUseCase>()("0") }

    @Test
    fun passwordChangedAndAccountDeactivated() {
        val screen = show(UserSettingsFragment.newInstance("Cuenta"))
        waitFor { screen.requireView().findViewById<TextView>(R.id.emailSettings).text.isNotEmpty() }

        screen.requireView().findViewById<TextView>(R.id.changePasswordSettings).performClick()
        val password = screen.dialog<ChangePasswordFragment>()
        password.input(UserSettingsIds.mainFirstInput).text = "newsecret"
        // This differs only in the case of its last letter, and the dialog still reports a
        // mismatch.
        password.input(UserSettingsIds.mainSecondInput).text = "newsecreT"
        password.save(R.id.save)
        assertEquals(app.getString(AppR.string.passwords_do_not_match), password.input(UserSettingsIds.mainSecondInput).error)
        password.input(UserSettingsIds.mainSecondInput).text = "newsecret"
        password.save(R.id.save)
        waitFor { !password.isAdded }

        screen.requireView().findViewById<TextView>(R.id.deactivateAccountSettings).performClick()
        val deactivate = screen.dialog<DeactivateAccountFragment>()
        val button = deactivate.requireView().findViewById<View>(UserSettingsIds.fullButton)
        deactivate.input(UserSettingsIds.fullFirstInput).text = "we got married"
        // With only the reason filled in, the button stays disabled.
        assertFalse(button.isEnabled)
        deactivate.input(UserSettingsIds.fullSecondInput).text = "newsecret"
        button.performClick()
        waitFor { !deactivate.isAdded }
        // A finished deactivation leaves true on the shared account-deleted event, read with
        // peekContent.
        assertEquals(true, koin.get<SharedEvents>().accountDeletedEvent.value?.peekContent())
    }
}
