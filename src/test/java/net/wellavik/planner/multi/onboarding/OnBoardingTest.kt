package net.wellavik.planner.multi.onboarding

import android.app.Activity
import android.net.ConnectivityManager
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.wellavik.core.core_domain_auth.di.AuthModule
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_locations.di.LocationModule
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_oauth.di.OauthModule
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnBoardingError
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnBoardingState
import net.wellavik.planner.multi.onboarding.presentation.activities.home.viewmodel.OnBoardingViewModel
import net.wellavik.planner.multi.onboarding.presentation.di.OnBoardingModule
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
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OnBoardingTest {

    private val stub = BackendStub.start()

    private val koin: Koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            PreferencesModule.instance,
            module {
                single<UrlProvider> { EnvironmentUrlProvider("m", "www", "api", "bpapi", androidContext(), 0) }
                single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) }
            },
            AuthModule.getAuthModule(stub.url, "8.19.7", {}, { _, _ -> null }, { _, _, _ -> }),
            LocationModule.getLocationModule(baseUrlOnboarding = stub.url),
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url, false),
            OauthModule.getOauthModule("client-id"),
            OnBoardingModule.getOnBoardingModule(Activity::class.java, "webset")
        )
    }.koin

    init {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun viewModel(): OnBoardingViewModel {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return koin.get { parametersOf(koin.get<FacebookAuthManager> { parametersOf(activity) }, koin.get<GoogleAuthManager> { parametersOf(activity) }) }
    }

    private fun OnBoardingViewModel.content() = (getViewState().value as? ViewState.Content<*>)?.value

    private fun OnBoardingViewModel.error() = (getViewState().value as? ViewState.Error)?.error

    private fun registration(email: String) = RegisterUserInput("Ana", "", email, "secret1", "01/02/2027", "AR", "1", "Buenos Aires",
        null, null, "1", "", "webset", true, "es", "", "Android", "app")

    @Test
    fun registrationLoadsCountriesAndRolesValidatesTheEmailAndRefusesATakenOne() {
        val viewModel = viewModel()
        viewModel.loadCountries(true)
        val countries = viewModel.content() as OnBoardingState.CountriesLoaded
        assertEquals(listOf("Argentina", "Chile", "Uruguay"), countries.countries.map { it.desc })
        assertTrue(viewModel.getUserRoles().isNotEmpty())

        viewModel.validateEmail("ana@")
        assertTrue(viewModel.error() is OnBoardingError.InvalidEmail)
        viewModel.validateEmail("ana@mail.com")
        assertEquals(OnBoardingState.RegisterStep1Validated, viewModel.content())
        viewModel.registerUser(registration("ana@mail.com"))
        assertTrue(viewModel.content() is OnBoardingState.Authenticated.Registered)
        viewModel.validateEmail("ana@mail.com")
        assertTrue(viewModel.error() is OnBoardingError.EmailAlreadyRegistered)
    }

    @Test
    fun loginWithEmailAndPasswordAndAWrongPasswordRefused() {
        val viewModel = viewModel()
        viewModel.registerUser(registration("leo@mail.com"))

        viewModel.login("leo@mail.com", "wrong-1")
        assertTrue(viewModel.error() is OnBoardingError.LoginPasswordError)
        viewModel.login("leo@mail.com", "secret1")
        val loggedIn = viewModel.content() as OnBoardingState.Authenticated.LoggedIn
        assertEquals("1", loggedIn.session.userId)
    }

    @Test
    fun resetPasswordSendsTheEmailAndRefusesAnInvalidOne() {
        val viewModel = viewModel()
        viewModel.registerUser(registration("eva@mail.com"))

        viewModel.resetPassword("")
        assertTrue(viewModel.error() is OnBoardingError.InvalidEmail)
        viewModel.resetPassword("eva@mail.com")
        assertEquals("eva@mail.com", (viewModel.content() as OnBoardingState.PasswordResetSent).email)
    }
}
