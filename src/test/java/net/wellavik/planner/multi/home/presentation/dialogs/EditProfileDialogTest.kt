/*
 * Robolectric tests that show EditProfileDialog in an AppCompat activity, with Koin and a
 * BackendStub supplying the user data, and check its validation and its save. open shows the
 * dialog and waits until the username is filled from the loaded profile; save fires the toolbar's
 * first menu item; waitFor polls, idling the main looper between sleeps. The stub's record of
 * received requests shows whether any PATCH was sent.
 */
package net.wellavik.planner.multi.home.presentation.dialogs

import android.net.ConnectivityManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.runBlocking
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_user.usecases.saveuserprofile.SaveUserProfileUseCase
import net.wellavik.launcher.presentation.homescreen.RecordingTracking
import net.wellavik.launcher.presentation.homescreen.startHomeKoin
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.di.HomeModule
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.EditProfileDialog
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText
import net.wellavik.stubs.backend.BackendStub
import com.google.android.material.appbar.MaterialToolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ar.com.casamientos.launcher.R as AppR

@RunWith(RobolectricTestRunner::class)
class EditProfileDialogTest {

    private val stub = BackendStub.start()
    private val koin = startHomeKoin(stub, RecordingTracking(), HomeModule.getHomeModule(), EventsModule.getEventsModule(),
        UserDataModule.getUserDataModule(lazy { stub.url }, stub.url + "user/2.5/", false),
        module { single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) } })
    /**
     * The theme is set before setup, so it applies when the activity builds its content; the
     * dialog's MaterialToolbar needs a Material theme.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(AppR.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /**
     * Polls at most 200 times with a 20 ms sleep, about four seconds in all, idling the main
     * looper on each round. It returns silently on timeout, so the caller's own assertions report
     * the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun open(minLength: Int, onSaved: () -> Unit): EditProfileDialog =
        EditProfileDialog.create(null, minLength, onSaved) {}.also {
            it.show(activity.supportFragmentManager, "edit")
            // A non-empty username shows that the profile has loaded, so tests never touch fields
            // that are still empty.
            waitFor { it.view?.findViewById<GPEditText>(R.id.username)?.text?.isNotEmpty() == true }
        }

    private fun EditProfileDialog.save() {
        val menu = requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu
        // performIdentifierAction runs the first menu item as if it had been tapped; that item is
        // the save action.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
    }

    @Test
    fun aTooShortUserNameIsRefusedAndNothingIsSent() {
        var saved = false
        val dialog = open(minLength = 6) { saved = true }
        dialog.save()
        shadowOf(Looper.getMainLooper()).idle()
        val username = dialog.requireView().findViewById<GPEditText>(R.id.username)
        assertEquals(activity.getString(R.string.errorMinLength, 6), username.error)
        // The refused save must not send any PATCH request to the stub.
        assertFalse(stub.received.any { it.startsWith("PATCH") })
        assertFalse(saved)
    }

    @Test
    fun anEstimatedCostWithCentsIsKeptAsTyped() {
        val cost = open(minLength = 2) {}.requireView().findViewById<GPEditText>(R.id.estimatedCost)
        // The dollar sign is escaped so that Kotlin does not read it as a string template.
        cost.text = "\$1234.5"
        assertEquals("\$1234.5", cost.text)
    }

    @Test
    fun aCompleteProfileIsSavedAndTheDialogCloses() {
        val userId = koin.get<UserProvider>().user.userId
        runBlocking {
            // A complete profile is saved through the use case first, so the dialog loads it;
            // runBlocking is needed because invoke is called as a suspend function.
            koin.get<SaveUserProfileUseCase>().invoke(userId, UpdateUserFields(fullName = "Ana Pérez", role = "bride", weddingDate = 1_800_000_000, cityId = 7))
        }
        var saved = false
        val dialog = open(minLength = 2) { saved = true }
        dialog.requireView().findViewById<GPEditText>(R.id.partnerName).text = "Juan"
        dialog.save()
        waitFor { saved }
        assertTrue(saved)
        // Two PATCH requests: one from the setup call above and one from the dialog's save.
        assertTrue(stub.received.count { it.startsWith("PATCH") } == 2)
        // The dialog is either being removed or already detached once onSaved has run.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
    }
}
