/*
 * Drives the onboarding feature under Robolectric against a local backend stub, using a real Koin
 * graph built from the production modules. Interface proxies, a tracking bridge that records what
 * it receives and the stub's URL fill in the graph's dependencies. Rx IO and main-thread
 * schedulers are swapped for trampoline, so view-model calls finish before assertions read the
 * view state. Tests either call OnBoardingViewModel methods directly or build OnBoardingActivity
 * and click its bound views by child index, then check the started activity, the stored session
 * cookie and the tracked events. tearDown stops Koin and the stub and resets the Rx hooks, so the
 * next test instance can start them again.
 */
package net.wellavik.planner.multi.onboarding

import android.app.Activity
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import java.lang.reflect.Proxy
import java.time.Duration
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.wellavik.core.core_domain_auth.di.AuthModule
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_locations.di.LocationModule
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_oauth.di.OauthModule
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.android.utils.KeyboardManager
import net.wellavik.planner.android.utils.KeyboardManagerImpl
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.libs.lib_debug_settings.di.DebugSettingsModule
import net.wellavik.planner.multi.auth.activities.auth.contract.AuthContract
import net.wellavik.planner.multi.auth.activities.auth.model.AuthInput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutputType
import net.wellavik.planner.multi.auth.activities.auth.model.AuthSource
import net.wellavik.planner.multi.onboarding.presentation.activities.home.OnBoardingActivity
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.SessionHandler
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnBoardingError
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnBoardingState
import net.wellavik.planner.multi.onboarding.presentation.activities.home.viewmodel.OnBoardingViewModel
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.SignupStepsBottomSheet
import net.wellavik.planner.multi.onboarding.presentation.di.OnBoardingModule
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
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnBoardingTest {

    /**
     * Started at construction, and its url is handed to the auth, location and user modules, so
     * the requests from those modules go to this stub.
     */
    private val stub = BackendStub.start()
    /**
     * Return values for the proxies built by answering, keyed by method name only, so overloads
     * share one entry. The map is read on every proxy call, so a test sets an entry such as
     * isMultistepSignupEnabled before the code under test asks for it. Without an entry, the
     * fallback is picked by the method's declared return class, and any other class gets null.
     */
    private val flags = mutableMapOf<String, Any>()
    /**
     * Event names, plus the script text passed to trackInWebView, in call order; the email login
     * test looks for its login event here.
     */
    private val tracked = mutableListOf<String>()

    /** A stand-in of the given interface: the value set in [flags] by method name, else false or an empty value. */
    private inline fun <reified T> answering(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        flags[method.name] ?: mapOf(Boolean::class.java to false, Int::class.java to 2, String::class.java to "", List::class.java to emptyList<Any>())[method.returnType]
    } as T

    /**
     * Koin is global, so it is started in a field initializer and has to be stopped in tearDown;
     * otherwise the next test's startKoin would find an app already running.
     */
    private val koin: Koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            PreferencesModule.instance,
            module {
                single<UrlProvider> { EnvironmentUrlProvider("m", "www", "api", "bpapi", androidContext(), 0) }
                // Built on the ConnectivityManager that Robolectric provides for the test
                // application.
                single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) }
                // Feature switches and consent answers come from flags through the proxy, so
                // Boolean switches read false unless a test sets them.
                single<FeatureConfig> { answering() }
                single<ConsentManager> { answering() }
                single<KeyboardManager> { KeyboardManagerImpl() }
                // Records events instead of sending them, so tests can assert on what the screens
                // tracked.
                single<TrackingBridge> {
                    object : TrackingBridge {
                        override fun track(event: String, params: Map<String, java.io.Serializable>?) { tracked += event }
                        override fun reload() = Unit
                        override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) { tracked += javascript }
                        override fun loadUrl(url: String, onLoaded: (() -> Unit)?) = Unit
                    }
                }
            },
            DebugSettingsModule.getDebugSettingsModule("", lazy { error("no debug settings") }),
            AuthModule.getAuthModule(stub.url, "8.19.7", {}, { _, _ -> null }, { _, _, _ -> }),
            LocationModule.getLocationModule(baseUrlOnboarding = stub.url),
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url, false),
            OauthModule.getOauthModule("client-id"),
            OnBoardingModule.getOnBoardingModule(Activity::class.java, "webset")
        )
    }.koin

    init {
        // Runs before any test body: IO and main-thread work runs inline on the calling thread, so
        // a view-model call has already updated its view state when it returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Global Koin, the stub server and the Rx plugin hooks all outlive this instance unless
        // they are stopped or reset here.
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun viewModel(): OnBoardingViewModel {
        // The auth managers need an activity parameter, so a plain Activity is set up only to
        // supply one. The view model then receives both managers as parametersOf arguments.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return koin.get { parametersOf(koin.get<FacebookAuthManager> { parametersOf(activity) }, koin.get<GoogleAuthManager> { parametersOf(activity) }) }
    }

    /**
     * Null unless the current view state is Content; error() below likewise returns null unless
     * the state is Error.
     */
    private fun OnBoardingViewModel.content() = (getViewState().value as? ViewState.Content<*>)?.value

    private fun OnBoardingViewModel.error() = (getViewState().value as? ViewState.Error)?.error

    /**
     * Every field is fixed except the email, so tests can register distinct users or reuse one;
     * secret1 is the password the login tests type.
     */
    private fun registration(email: String) = RegisterUserInput("Ana", "", email, "secret1", "01/02/2027", "AR", "1", "Buenos Aires",
        null, null, "1", "", "webset", true, "es", "", "Android", "app")

    @Test
    fun registrationLoadsCountriesAndRolesValidatesTheEmailAndRefusesATakenOne() {
        val viewModel = viewModel()
        viewModel.loadCountries(true)
        val countries = viewModel.content() as OnBoardingState.CountriesLoaded
        assertEquals(listOf("Argentina", "Chile", "Uruguay"), countries.countries.map { it.desc })
        assertTrue(viewModel.getUserRoles().isNotEmpty())

        // An address with nothing after the @ yields an InvalidEmail error state.
        viewModel.validateEmail("ana@")
        assertTrue(viewModel.error() is OnBoardingError.InvalidEmail)
        viewModel.validateEmail("ana@mail.com")
        assertEquals(OnBoardingState.RegisterStep1Validated, viewModel.content())
        viewModel.registerUser(registration("ana@mail.com"))
        assertTrue(viewModel.content() is OnBoardingState.Authenticated.Registered)
        // Same address after registerUser succeeded: the stub now holds it, so validation reports
        // it as taken.
        viewModel.validateEmail("ana@mail.com")
        assertTrue(viewModel.error() is OnBoardingError.EmailAlreadyRegistered)
    }

    @Test
    fun resetPasswordSendsTheEmailAndRefusesAnInvalidOne() {
        val viewModel = viewModel()
        // Registers first, so the reset request targets an address the stub knows.
        viewModel.registerUser(registration("eva@mail.com"))

        // An empty address is refused with the same InvalidEmail error.
        viewModel.resetPassword("")
        assertTrue(viewModel.error() is OnBoardingError.InvalidEmail)
        viewModel.resetPassword("eva@mail.com")
        assertEquals("eva@mail.com", (viewModel.content() as OnBoardingState.PasswordResetSent).email)
    }

    /** Runs the posted setup and the form animations. */
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun View.click() {
        // SystemClock.sleep advances Robolectric's clock by 1100 ms before each click, so
        // consecutive clicks in a test are more than a second apart; idle then runs what the click
        // posted.
        SystemClock.sleep(1100)
        performClick()
        idle()
    }

    /**
     * Direct children only, in layout order; the tests pick buttons by these indices, so
     * reordering a layout breaks them.
     */
    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

    /** Logs in through the home's login button and the login form. */
    private fun OnBoardingActivity.logIn(email: String, password: String) {
        // Lets the activity run its posted setup before the home's fourth child is clicked.
        idle()
        viewBinding.home.children()[3].click()
        // The first two EditText children are destructured as email and password; child 2 of the
        // login view is the submit control.
        val (emailInput, passwordInput) = viewBinding.login.children().filterIsInstance<EditText>()
        emailInput.setText(email)
        passwordInput.setText(password)
        viewBinding.login.children()[2].click()
    }

    @Test
    fun emailLoginRefusesAWrongPasswordThenSavesTheSessionAndOpensTheDestination() {
        // The account is registered through a separate view model first, so the stub holds the
        // user that the activity logs in as.
        viewModel().registerUser(registration("ana@mail.com"))
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()

        activity.logIn("ana@mail.com", "wrong-1")
        val password = activity.viewBinding.login.children().filterIsInstance<EditText>()[1]
        // A wrong password puts an error on the password field and starts no activity.
        assertTrue(password.error != null && shadowOf(activity).nextStartedActivity == null)
        password.setText("secret1")
        activity.viewBinding.login.children()[2].click()

        // Activity::class.java was passed to OnBoardingModule, and it is the class the successful
        // login starts.
        assertEquals(Activity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("1", koin.get<SessionHandler>().getCookie()?.userId)
        assertTrue(activity.isFinishing && "login form" in tracked)
    }

    @Test
    fun authContractStartsTheOnboardingAndGetsTheSessionAndRedirectBack() {
        viewModel().registerUser(registration("ana@mail.com"))
        // With this input, logging in ends with a result set on the activity rather than a started
        // destination; parseResult reads that result back.
        val input = AuthInput(false, AuthJsGatewayData(redirectUrl = "https://www.casamientos.com.ar/tools"), AuthSource.from("web"))
        val intent = AuthContract().createIntent(RuntimeEnvironment.getApplication(), input)
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()

        activity.logIn("ana@mail.com", "secret1")

        // Result code and intent come from the shadow, and the !! fails the test if parseResult
        // returns null.
        val output = AuthContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)!!
        assertEquals(AuthOutputType.Redirect, output.type)
        assertEquals("https://www.casamientos.com.ar/tools", output.redirectUrl)
        assertEquals("1", output.cookies?.userId)
        assertFalse(output.hasNotice)
    }

    @Test
    fun signupSheetGuestFlowValidatesRegistersAndOpensTheDestination() {
        // Turns on the multistep signup switch through the FeatureConfig proxy before the activity
        // is built.
        flags["isMultistepSignupEnabled"] = true
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        idle()
        // Child 1 of the signupSteps view opens the bottom sheet; the next idle lets the sheet
        // attach its single page fragment.
        activity.viewBinding.signupSteps.children()[1].click()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<SignupStepsBottomSheet>().single()
        idle()
        val page = sheet.childFragmentManager.fragments.single().requireView() as ViewGroup
        // The page's first three EditText children are name, email and password, and its last
        // child is the submit control.
        val (name, email, password) = page.children().filterIsInstance<EditText>()
        val submit = page.children().last()

        name.setText("Eva")
        email.setText("eva@")
        // The page's only CheckBox is ticked as well, so the malformed email is what the first
        // submit refuses.
        password.setText("secret1")
        (page.children().single { it is CheckBox } as CheckBox).isChecked = true
        submit.click()
        assertTrue(email.error != null && shadowOf(activity).nextStartedActivity == null)
        email.setText("eva@mail.com")
        submit.click()

        val destination = shadowOf(activity).nextStartedActivity
        // The started destination carries the entered name under this extra key.
        assertEquals("Eva", destination.getStringExtra("ONBOARDING_EVENT_REGISTER_USER_NAME"))
        assertEquals("1", koin.get<SessionHandler>().getCookie()?.userId)
    }
}
