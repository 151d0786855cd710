/*
 * Runs the onboarding's email sign-up, email sign-in, multistep sign-up sheet and password reset
 * under Robolectric, as a user would. Tests reach controls as children of the view-binding groups
 * by their position, fill EditTexts in layout order, and answer the date, option and town pickers
 * the forms open. Each sign-in flow ends in loggedInMain, which waits for the onboarding to
 * finish, follows it to the MainActivity it started and checks the toolbar there. Because children
 * are picked by index, reordering views in these groups changes what a test taps.
 */
package net.wellavik.planner.multi.onboarding

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserUseCase
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.planner.features.city_search.CitySearchDialogFragment
import net.wellavik.planner.multi.auth.activities.auth.model.AuthResponse
import net.wellavik.planner.multi.onboarding.presentation.activities.home.OnBoardingActivity
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.SignupStepsBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A new user's first start: the onboarding's sign-up, sign-in and reset password, as the user runs them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class OnBoardingStartTest : AppStartTest() {

    /**
     * Children come back in layout order, so tests can index into them.
     */
    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

    /** Taps past the forms' double-tap guard and runs what the tap starts. */
    private fun View.tap() {
        SystemClock.sleep(1100)
        performClick()
        AppStart.settle()
    }

    /** The main screen the onboarding hands on to, and whether its home shows the logged-in toolbar (the avatar, no login). */
    private fun OnBoardingActivity.loggedInMain(): String {
        // The onboarding finishes once it hands over, so this waits for that before following to
        // the next activity.
        AppStart.waitFor { isFinishing }
        val main = AppStart.follow(this) as MainActivity
        // Returns "MainActivity true" only when the avatar is present and the login button is
        // absent.
        return "${main.javaClass.simpleName} ${main.findViewById<View>(R.id.avatar) != null && main.findViewById<View>(R.id.login) == null}"
    }

    @Test
    fun anEmailRegistrationWithItsTownEndsLoggedIn() {
        val onboarding = AppStart.launch() as OnBoardingActivity
        // Child 2 of the home group starts the email registration, whose first step is
        // registerStep1.
        onboarding.viewBinding.home.children()[2].tap()
        val step1 = onboarding.viewBinding.registerStep1
        // zip pairs EditTexts in layout order with name, email and password; any further fields
        // get no text.
        step1.children().filterIsInstance<EditText>().zip(listOf("Ana", "ana@mail.com", "secret1")).forEach { (input, text) -> input.setText(text) }
        step1.children()[4].tap()

        val step2 = onboarding.viewBinding.registerStep2
        step2.children()[0].tap()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2027, 1, 1); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        step2.children()[1].tap()
        AppStart.waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(this, 0, 0) }
        step2.children()[2].tap()
        val towns = onboarding.supportFragmentManager.fragments.filterIsInstance<CitySearchDialogFragment>().single().requireView()
        towns.findViewById<EditText>(R.id.searchInput).setText("Ros")
        val list = towns.findViewById<RecyclerView>(R.id.resultsList)
        // "Ros" must match exactly one town before the list is laid out and its only row tapped.
        AppStart.waitFor { list.adapter?.itemCount == 1 }
        AppStart.layOut(list, 800).getChildAt(0).performClick()
        AppStart.settle()
        // The town button shows the chosen town's name.
        assertEquals("Rosario", (step2.children()[2] as Button).text.toString())

        (step2.children()[3] as CheckBox).isChecked = true
        step2.children()[7].tap()
        assertEquals("MainActivity true", onboarding.loggedInMain())
    }

    @Test
    fun anEmailSignInEndsLoggedIn() {
        // Registers Eva through the use case and blocks until it finishes, so the account exists
        // before the sign-in form is used.
        KoinContextHandler.get().get<RegisterUserUseCase>()(RegisterUserInput("Eva", "", "eva@mail.com", "secret1", "01/02/2027", "1", "101", "Santa Fe",
            null, null, "1", "", "webset", true, "es", "", "Android", "app"), AuthResponse::class).blockingGet()
        val onboarding = AppStart.launch() as OnBoardingActivity
        onboarding.viewBinding.home.children()[3].tap()
        val login = onboarding.viewBinding.login
        login.children().filterIsInstance<EditText>().zip(listOf("eva@mail.com", "secret1")).forEach { (input, text) -> input.setText(text) }
        login.children()[2].tap()
        assertEquals("MainActivity true", onboarding.loggedInMain())
    }

    @Test
    fun theSignUpSheetEndsLoggedIn() {
        // Set before launch, so the onboarding offers the multistep sign-up sheet.
        FirebaseRemoteConfig.getInstance().served["multistep_signup_enabled"] = true
        val onboarding = AppStart.launch() as OnBoardingActivity
        onboarding.viewBinding.signupSteps.children()[1].tap()
        val sheet = onboarding.supportFragmentManager.fragments.filterIsInstance<SignupStepsBottomSheet>().single()
        // The sheet's page fragment is added asynchronously, and exactly one page is expected.
        AppStart.waitFor { sheet.childFragmentManager.fragments.isNotEmpty() }
        val page = sheet.childFragmentManager.fragments.single().requireView() as ViewGroup
        page.children().filterIsInstance<EditText>().zip(listOf("Sol", "sol@mail.com", "secret1")).forEach { (input, text) -> input.setText(text) }
        (page.children().single { it is CheckBox } as CheckBox).isChecked = true
        page.children().last().tap()
        assertEquals("MainActivity true", onboarding.loggedInMain())
    }

    @Test
    fun resetPasswordWithoutAnEmailMarksTheEmail() {
        val onboarding = AppStart.launch() as OnBoardingActivity
        onboarding.viewBinding.home.children()[3].tap()
        // Child 5 of the login group opens the reset-password form.
        onboarding.viewBinding.login.children()[5].tap()
        val reset = onboarding.viewBinding.resetPassword
        (reset.children()[0] as EditText).setText("")
        reset.children()[1].tap()
        // Submitting an empty email must mark the field with the invalid-email error.
        assertEquals(onboarding.getString(R.string.onboarding_error_email_invalid), (reset.children()[0] as EditText).error?.toString())
    }
}
