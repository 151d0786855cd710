/*
 * Drives registration, login and password reset against a BackendStub through the real auth view
 * models. Koin starts in a property initializer with the HTTP, preferences, auth, location, user,
 * tracking, OAuth and multi-auth modules. A local module adds a URL provider, a network checker,
 * proxies that answer with defaults, and a TrackingBridge that records what is tracked into
 * tracked. The init block replaces the RxJava IO and main schedulers with trampoline, so
 * view-model work finishes inside each call and the view state can be read on the next line.
 * Because JUnit makes a fresh instance per test, each test gets its own stub and Koin, which
 * tearDown stops before resetting RxJava.
 */
package net.wellavik.planner.multi.auth

import android.app.Activity
import android.net.ConnectivityManager
import android.widget.Button
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import net.wellavik.core.core_domain_auth.di.AuthModule
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserError
import net.wellavik.core.core_domain_locations.di.LocationModule
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.core_domain_tracking.di.TrackingDomainModule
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
import net.wellavik.planner.multi.auth.activities.auth.login.model.LoginState
import net.wellavik.planner.multi.auth.activities.auth.login.viewmodel.LoginViewModelContract
import net.wellavik.planner.multi.auth.activities.auth.register.model.FieldError
import net.wellavik.planner.multi.auth.activities.auth.register.model.FormField
import net.wellavik.planner.multi.auth.activities.auth.register.model.RegisterFormData
import net.wellavik.planner.multi.auth.activities.auth.register.model.RegisterState
import net.wellavik.planner.multi.auth.activities.auth.register.viewmodel.RegisterViewModelContract
import net.wellavik.planner.multi.auth.activities.resetpassword.ResetPasswordActivity
import net.wellavik.planner.multi.auth.activities.resetpassword.contract.ResetPasswordContract
import net.wellavik.planner.multi.auth.di.MultiAuthModule
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
class AuthTest {

    /**
     * Started during construction, before Koin's modules below are given its URL.
     */
    private val stub = BackendStub.start()
    /**
     * Gathers tracked event names and web-view scripts from the bridge below, plus the marker the
     * tracking callback adds.
     */
    private val tracked = mutableListOf<String>()

    /** A stand-in of the given interface: false, 2, "" or an empty list for every call. */
    private inline fun <reified T> answering(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        mapOf(Boolean::class.java to false, Int::class.java to 2, String::class.java to "", List::class.java to emptyList<Any>())[method.returnType]
    } as T

    /**
     * This runs for every new instance, so tearDown's stopKoin is needed or the next test's
     * startKoin throws.
     */
    private val koin: Koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            PreferencesModule.instance,
            module {
                single<UrlProvider> { EnvironmentUrlProvider("m", "www", "api", "bpapi", androidContext(), 0) }
                single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) }
                single<FeatureConfig> { answering() }
                single<DeepLinkTracker> { answering() }
                // Records both event names and web-view scripts into tracked; reload and loadUrl
                // do nothing.
                single<TrackingBridge> {
                    object : TrackingBridge {
                        override fun track(event: String, params: Map<String, java.io.Serializable>?) { tracked += event }
                        override fun reload() = Unit
                        override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) { tracked += javascript }
                        override fun loadUrl(url: String, onLoaded: (() -> Unit)?) = Unit
                    }
                }
            },
            AuthModule.getAuthModule(stub.url, "8.19.7", {}, { _, _ -> null }, { _, _, _ -> }),
            LocationModule.getLocationModule(baseUrlOnboarding = stub.url),
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url, false),
            TrackingDomainModule.getTrackingDomainModule(baseDomain = stub.url, checklistVersion = "v1"),
            OauthModule.getOauthModule("client-id"),
            MultiAuthModule.getMultiAuthModule("webset")
        )
    }.koin

    /**
     * Runs after the Koin property above, in declaration order. The trampoline executes each
     * scheduled task at once on the calling thread.
     */
    init {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        // Clears the scheduler handlers so they do not carry over into other test classes.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Only the email varies; the password is the one the login test later succeeds with.
     */
    private fun form(email: String) = RegisterFormData("Ana", email, "secret1", "", null, "1", "Buenos Aires", "AR", "Argentina", null, "01/02/2027", true)

    /**
     * Returns the value of a Content state and null for any other state, including null.
     */
    private fun ViewState?.content() = (this as? ViewState.Content<*>)?.value

    @Test
    fun registrationLoadsCountriesAndRolesChecksFieldsCreatesTheAccountAndTracksItAndRefusesATakenEmail() {
        val register = koin.get<RegisterViewModelContract>()
        register.loadCountries(false)
        // Loading the countries moves the view state to a Countries content, which has to hold
        // three entries.
        assertEquals(3, (register.getViewState().value.content() as RegisterState.Countries).list.size)
        assertTrue(register.getRoleList().isNotEmpty())
        // A one-letter name, an email with nothing after @, a three-letter password and no role
        // give one error per field, in field order.
        val errors = register.validateFields(arrayOf(FormField.NAME, FormField.EMAIL, FormField.PASSWORD, FormField.ROLE), "A", "ana@", "abc")
        assertEquals(listOf("NameError", "EmailFormatError", "PasswordError", "RoleError"), errors.map { it.javaClass.simpleName })

        register.registerUser(form("ana@mail.com"), "newsletter")
        // The expected cookie joins the email's String.hashCode read as unsigned with USER_ID=1.
        assertEquals(RegisterState.Registered("ana@mail.com", "UC=${"ana@mail.com".hashCode().toUInt()};USER_ID=1"), register.getViewState().value.content())
        // The callback adds a marker, and the assertion needs both that marker and a tracking POST
        // recorded by the stub.
        register.sendRegistrationTracking(form("ana@mail.com"), "onboarding", "", "", "", "guid-1", null) { tracked += "sent" }
        assertTrue("sent" in tracked && stub.received.any { it.startsWith("POST /v1/tracking/internal") })
        // The email just registered is refused, leaving an Error state holding EmailError.
        register.validateEmail("ana@mail.com")
        assertTrue((register.getViewState().value as ViewState.Error).error is FieldError.EmailError)
    }

    @Test
    fun loginWithEmailAndPasswordAndAWrongPasswordRefused() {
        // Each test has a fresh stub, so the account has to be registered here before logging in.
        koin.get<RegisterViewModelContract>().registerUser(form("leo@mail.com"), null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The login view model takes the two OAuth managers as parameters, each built with the
        // activity.
        val login = koin.get<LoginViewModelContract> {
            parametersOf(koin.get<FacebookAuthManager> { parametersOf(activity) }, koin.get<GoogleAuthManager> { parametersOf(activity) })
        }

        login.login("leo@mail.com", "wrong-1")
        assertTrue((login.getViewState().value as ViewState.Error).error is AuthenticateUserError.PasswordError)
        // The same account with the form's password now gives LoggedIn content.
        login.login("leo@mail.com", "secret1")
        assertTrue(login.getViewState().value.content() is LoginState.LoggedIn)
    }

    @Test
    fun resetPasswordSendsTheEmailShowsSuccessAndHandsTheEmailBackAndRefusesAnEmptyOne() {
        koin.get<RegisterViewModelContract>().registerUser(form("eva@mail.com"), null)
        // Builds the intent through the contract, the same way the result is read back below.
        val intent = ResetPasswordContract().createIntent(RuntimeEnvironment.getApplication(), hashMapOf("origin" to "login"))
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java, intent).setup().get()
        val binding = activity.viewBinding

        android.os.SystemClock.sleep(1100)
        binding.submit.performClick()
        // The first submit with an empty field must set an error on the input.
        assertNotNull(binding.resetEmail.viewBinding.input.error)
        binding.resetEmail.viewBinding.input.setText("eva@mail.com")
        android.os.SystemClock.sleep(1100)
        binding.submit.performClick()
        // Runs the work posted by the submit, so the result code and intent are set before they
        // are parsed.
        shadowOf(activity.mainLooper).idle()

        // parseResult has to turn the activity's result back into the email that was entered.
        assertEquals("eva@mail.com", ResetPasswordContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent))
        // Some recorded event or script has to name the recover-password page.
        assertTrue(tracked.any { "users-recover-password.php" in it })
    }
}
