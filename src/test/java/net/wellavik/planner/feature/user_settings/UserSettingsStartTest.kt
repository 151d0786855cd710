/*
 * Runs the settings screens inside the full app: each test turns on the remote-config flag for the
 * native settings, signs in a user and opens rows of the account sheet from the main screen.
 * Changes go to the app's backend, whose received requests the tests poll through
 * AppStart.waitFor, and closing and reopening a row shows whether a change was stored. Each test
 * signs in a different user id, so changes made by earlier tests do not carry over. The helpers
 * row, deactivate and editProfile wait for loaded content before they return.
 */
package net.wellavik.planner.feature.user_settings

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.usecases.getuserprofile.GetUserProfileUseCase
import net.wellavik.core.core_domain_user.usecases.saveuserprofile.SaveUserProfileUseCase
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.DeactivateAccountFragment
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.EditProfileDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import ar.com.casamientos.launcher.R as AppR

/** The account sheet's settings, opened from the home's avatar by a signed-in user, with the native settings served on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class UserSettingsStartTest : AppStartTest() {

    /** The main screen of signed-in user [userId] (each test its own: the stand-in keeps its users for the class). */
    private fun start(userId: String): MainActivity {
        // Set before launch, so the app already sees it while starting.
        FirebaseRemoteConfig.getInstance().served["native_settings_enabled"] = true
        AppStart.logIn(userId)
        return AppStart.launch() as MainActivity
    }

    /** Row [title] of the account sheet, once the screen it opens has loaded ([loaded]). */
    private fun MainActivity.row(title: Int, loaded: (View) -> Boolean): Fragment =
        AppStart.openAccountRow(this, getString(title)).also { screen -> AppStart.waitFor { loaded(screen.requireView()) } }

    /**
     * Finds the cell first, then the toggle inside it, because every cell uses the same gpSwitch
     * id.
     */
    private fun View.switch(id: Int) = findViewById<View>(id).findViewById<CompoundButton>(R.id.gpSwitch)

    /** Closes the account sheet that holds [screen]. */
    private fun close(screen: Fragment) = (screen.parentFragment as DialogFragment).dismiss().also { AppStart.settle() }

    @Test
    fun aCommunitySettingSavedIsTheOneLoadedNextTime() {
        val activity = start("3")
        // The email line fills in once the settings have loaded.
        val loaded = { view: View -> view.findViewById<TextView>(R.id.emailSettings).text.isNotEmpty() }
        val settings = activity.row(AppR.string.user_settings_header, loaded)
        settings.requireView().switch(R.id.massiveWallMessagesSetting).performClick()
        // Waiting for the PATCH to this user's community-messages path keeps the close from racing
        // the save.
        AppStart.waitFor { AppStart.backend.received.any { it.startsWith("PATCH") && it.endsWith("/3/communityMessages") } }
        close(settings)

        val again = activity.row(AppR.string.user_settings_header, loaded).requireView()
        // Only the toggled setting flips; the other one stays on.
        assertEquals("false true", "${again.switch(R.id.massiveWallMessagesSetting).isChecked} ${again.switch(R.id.publicCommunitySetting).isChecked}")
    }

    @Test
    fun aNotificationToggledOffStaysOff() {
        val activity = start("4")
        val loaded = { view: View -> view.switch(R.id.pushMessages).isChecked }
        val notifications = activity.row(AppR.string.notifications_settings_header, loaded)
        notifications.requireView().switch(R.id.pushMessages).performClick()
        AppStart.waitFor { AppStart.backend.received.any { it.startsWith("PATCH") && it.endsWith("/4/notifications") } }
        close(notifications)

        // Reopening waits on emailTop5 because pushMessages is now expected to be off and can no
        // longer signal the load.
        val again = activity.row(AppR.string.notifications_settings_header) { it.switch(R.id.emailTop5).isChecked }.requireView()
        assertEquals("false true", "${again.switch(R.id.pushMessages).isChecked} ${again.switch(R.id.pushDiscussionReplies).isChecked}")
    }

    /** Opens the settings' deactivate screen and sends [password] with a reason. */
    private fun MainActivity.deactivate(password: String): DeactivateAccountFragment {
        // Waits until the email line is filled, so the deactivate row acts on loaded settings.
        val settings = row(AppR.string.user_settings_header) { it.findViewById<TextView>(R.id.emailSettings).text.isNotEmpty() }
        settings.requireView().findViewById<View>(R.id.deactivateAccountSettings).performClick()
        AppStart.settle()
        // Found under its class name in the settings screen's child manager.
        val dialog = settings.childFragmentManager.findFragmentByTag(DeactivateAccountFragment::class.java.name) as DeactivateAccountFragment
        dialog.requireView().findViewById<GPEditText>(UserSettingsIds.fullFirstInput).text = "we got married"
        dialog.requireView().findViewById<GPEditText>(UserSettingsIds.fullSecondInput).text = password
        dialog.requireView().findViewById<View>(UserSettingsIds.fullButton).performClick()
        AppStart.settle()
        return dialog
    }

    @Test
    fun aWrongPasswordsErrorCanBeRetried() {
        val activity = start("5")
        // After the failed deactivation the dialog shows its connection-error view with the
        // default title.
        val error = activity.deactivate("wrong-1").requireView().findViewById<View>(UserSettingsIds.connectionError)
        assertEquals(activity.getString(AppR.string.connection_error_view_default_title), error.findViewById<TextView>(AppR.id.tvTitle).text.toString())
        // The retry's heart pulses without end, at once under Robolectric: its frames are held.
        ShadowChoreographer.setPaused(true)
        error.findViewById<View>(AppR.id.btnRetry).performClick()
        // The retry sends the deactivation again, so two PATCHes to this user's path are recorded.
        AppStart.waitFor { AppStart.backend.received.count { it.startsWith("PATCH") && it.endsWith("/5/deactivateAccount") } == 2 }
    }

    @Test
    fun aDeactivatedAccountIsLoggedOut() {
        val activity = start("7")
        val dialog = activity.deactivate("secret")
        // The main screen shows the login view once the account is deactivated, and the dialog is
        // no longer added.
        AppStart.waitFor { activity.findViewById<View>(AppR.id.login) != null }
        assertEquals(false, dialog.isAdded)
        // The session ended with its cookies: the next start is logged out too.
        val again = AppStart.launch()
        assertEquals(true, again.findViewById<View>(AppR.id.login)?.isShown)
    }

    /** The account sheet's edit profile, once it shows the profile loaded. */
    private fun MainActivity.editProfile(): Fragment {
        // The dialog opens over the sheet's menu.
        val menu = AppStart.openAccountRow(this, getString(AppR.string.edit_profile))
        // The dialog sits in the menu's child manager under its class name.
        AppStart.waitFor { menu.childFragmentManager.findFragmentByTag(EditProfileDialog::class.java.name)?.view != null }
        val dialog = menu.childFragmentManager.findFragmentByTag(EditProfileDialog::class.java.name)!!
        // The username field filling in marks the profile as loaded.
        AppStart.waitFor { dialog.requireView().findViewById<GPEditText>(AppR.id.username).text?.isNotEmpty() == true }
        return dialog
    }

    @Test
    fun editProfileLoadsTheSignedInUsersProfile() {
        val username = start("6").editProfile().requireView().findViewById<GPEditText>(AppR.id.username)
        // The username carries the same id the test signed in with.
        assertEquals("user6", username.text)
    }

    @Test
    fun aProfileSavedInEditProfileShowsOnTheHomesToolbar() {
        val activity = start("10")
        // The stand-in's couple has no town, which the form asks for.
        runBlocking { KoinContextHandler.get().get<SaveUserProfileUseCase>().invoke("10", UpdateUserFields(cityId = 101)) }
        val dialog = activity.editProfile()
        dialog.requireView().findViewById<GPEditText>(AppR.id.fullName).text = "Laura"
        val menu = dialog.requireView().findViewById<Toolbar>(AppR.id.toolbar).menu
        // Triggers the toolbar's first menu item, which saves the form.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        val title = activity.findViewById<View>(AppR.id.toolbar).findViewById<TextView>(AppR.id.title)
        // The home toolbar's title must pick up the new full name.
        AppStart.waitFor { title.text == "Laura & Juan" }
        assertEquals("Laura & Juan", title.text.toString())
    }

    @Test
    fun aTownSearchedAndPickedInEditProfileShowsAndIsSaved() {
        val activity = start("9")
        val koin = KoinContextHandler.get()
        // A profile filled in before but for its town, which the picked one completes.
        runBlocking { koin.get<SaveUserProfileUseCase>().invoke("9", UpdateUserFields(fullName = "Ana Pérez", role = "bride", weddingDate = 1_800_000_000)) }
        val dialog = activity.editProfile()
        val location = dialog.requireView().findViewById<TextView>(AppR.id.weddingLocationDropDown)
        location.performClick()
        AppStart.settle()
        // The town search opens as the dialog's newest child fragment.
        val search = dialog.childFragmentManager.fragments.last().requireView()
        search.findViewById<EditText>(AppR.id.searchInput).setText("Ros")
        // Results come from the backend, so the list is waited on before a row is picked.
        AppStart.waitFor { (search.findViewById<RecyclerView>(AppR.id.resultsList).adapter?.itemCount ?: 0) > 0 }
        // AppStart.rows pairs each row's view with its text; the first row whose text starts with
        // Rosario is clicked.
        AppStart.rows(search.findViewById(AppR.id.resultsList)).first { it.second.startsWith("Rosario") }.first.performClick()
        AppStart.settle()
        assertEquals("Rosario", location.text.toString())

        val menu = dialog.requireView().findViewById<Toolbar>(AppR.id.toolbar).menu
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // Saving closes the dialog, and then the stored profile is read back to check its cityId.
        AppStart.waitFor { !dialog.isAdded }
        assertEquals(101, runBlocking { koin.get<GetUserProfileUseCase>().invoke("9") }.user?.cityId)
    }
}
