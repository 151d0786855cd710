package net.wellavik.core.core_domain_auth

import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.runBlocking
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.di.AuthModule
import net.wellavik.core.core_domain_auth.managers.DeviceTokenManager
import net.wellavik.core.core_domain_auth.managers.PushFirebaseInitializer
import net.wellavik.core.core_domain_auth.managers.TokenManager
import net.wellavik.core.core_domain_auth.usecases.recoverpass.RecoverPassUseCase
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserUseCase
import net.wellavik.core.core_domain_auth.usecases.validateemail.ValidateEmailError
import net.wellavik.core.core_domain_auth.usecases.validateemail.ValidateEmailUseCase
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class AuthModuleTest {

    private val stub = BackendStub.start()
    private val cookies = mutableMapOf<String, String>()
    private var deviceToken: String? = null

    private val koin: Koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            PreferencesModule.instance,
            module {
                single<UrlProvider> { EnvironmentUrlProvider("m", "www", "api", "bpapi", androidContext(), 0) }
                single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) }
            },
            AuthModule.getAuthModule(
                baseUrl = stub.url,
                appVersion = "8.19.7",
                updateDeviceToken = { deviceToken = it },
                provideCookieValue = { url, key -> cookies["$url|$key"] },
                writeCookie = { domain, key, value -> cookies["https://www.$domain|$key"] = value }
            )
        )
    }.koin

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun onlyATokenOfThePushAppIsStoredAndRegistered() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        PushFirebaseInitializer(apiKey = { "key" }, applicationId = { "app" }).initialize(RuntimeEnvironment.getApplication())
        val pushApp = FirebaseApp.getInstance(PushFirebaseInitializer.getTag())
        assertEquals("key", pushApp.options.apiKey)
        assertEquals("app", pushApp.options.applicationId)
        val token = FirebaseInstanceId.getInstance(pushApp).instanceId.result.token
        val api = koin.get<LegacyAuthDataSource>().getApi()

        koin.get<TokenManager>().onToken("other-project-token", api)
        koin.get<TokenManager>().onToken(token, api)
        shadowOf(Looper.getMainLooper()).idle()
        val deadline = System.currentTimeMillis() + 5000
        while (stub.received.none { it.startsWith("POST /devices/register") } && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(token, koin.get<PreferencesStore>().getString(key = "sharedPreferencesToken"))
        assertEquals(token, deviceToken)
        assertEquals(1, stub.received.count { it.startsWith("POST /devices/register") })
        runBlocking { api.sendHeartbeat(token, "8.19.7") }
        val unknown = runCatching { runBlocking { api.sendHeartbeat("other-project-token", "8.19.7") } }
        assertEquals(404, (unknown.exceptionOrNull() as HttpException).code())
    }

    private class Registered(val userId: String, val cookie: String)

    @Test
    fun registeredEmailIsTakenAndCanRecoverItsPassword() {
        val input = RegisterUserInput("Ana", "Leo", "ana@mail.com", "secret1", "01/02/2027", "AR", "1", "Buenos Aires",
            2, 0, "1", "", "", true, "es", "", "Android", "app")

        val registered = koin.get<RegisterUserUseCase>()(input, Registered::class).blockingGet() as Success
        assertEquals("1", registered.value.userId)
        assertTrue(registered.value.cookie.startsWith("UC="))
        val validateEmail = koin.get<ValidateEmailUseCase>()
        assertTrue((validateEmail("ana@mail.com").blockingGet() as Failure).error is ValidateEmailError.EmailError)
        assertTrue((validateEmail("ana@").blockingGet() as Failure).error is ValidateEmailError.EmailFormatError)
        assertTrue(validateEmail("leo@mail.com").blockingGet() is Success)
        koin.get<RecoverPassUseCase>()("ana@mail.com").blockingGet()
        assertTrue(runCatching { koin.get<RecoverPassUseCase>()("leo@mail.com").blockingGet() }.isFailure)
    }

    @Test
    fun deviceIdIsTheGuidCookieElseOneStoredRandomIdWrittenBackAsTheCookie() {
        val devices = koin.get<DeviceTokenManager>()

        val random = devices.getDeviceId()
        assertEquals(random, cookies["https://www.casamientos.com.ar|GUID"])
        cookies.clear()
        assertEquals(random, devices.getDeviceId())
        assertTrue(cookies.isEmpty())

        cookies["https://www.casamientos.com.ar|GUID"] = "web-guid"
        assertEquals("web-guid", devices.getDeviceId())
    }
}
