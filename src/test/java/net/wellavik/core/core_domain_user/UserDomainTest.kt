/*
 * Runs the user-domain use cases, providers and cookie manager from UserDataModule through one
 * Koin graph against the local backend. Koin starts in a field initializer, so each test instance
 * builds its graph when it is created, and tearDown stops Koin and the backend. Suspend use cases
 * run inside runBlocking and Rx ones are read with blockingGet. Failures from suspend calls show
 * up as thrown ErrorResponse.Unexpected, checked with the local assertThrows. The tests cover the
 * profile, notification and account settings, the share countdown and role list, web cookies with
 * the session user, and the more-menu URL lists.
 */
package net.wellavik.core.core_domain_user

import android.net.ConnectivityManager
import kotlinx.coroutines.runBlocking
import net.wellavik.core.core_domain_user.data.services.MoreMenuApi
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.domain.entities.notification.EmailNotifications
import net.wellavik.core.core_domain_user.domain.entities.notification.PushNotifications
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunityMessages
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_user.usecases.getrolelist.GetRoleListUseCase
import net.wellavik.core.core_domain_user.usecases.getsharecountdown.GetShareCountdownUseCase
import net.wellavik.core.core_domain_user.usecases.getuserprofile.GetUserProfileUseCase
import net.wellavik.core.core_domain_user.usecases.notificationssettings.GetNotificationsSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.notificationssettings.UpdateNotificationsSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.saveuserprofile.SaveUserProfileUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.ChangePasswordUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.ChangeUserCommunityUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.DeleteUserAccountUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.EditEmailUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.GetUserSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.UnlinkAccountUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.UserSettingsError
import net.wellavik.core.core_domain_user.usecases.usersettings.ValidateUserSettingsUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserDomainTest {

    /**
     * Must be declared before koin, because that initializer reads stub.url right away.
     */
    private val stub = BackendStub.start()

    /**
     * The base URL is passed lazily. The user URL is the backend URL plus user/2.5/, and the last
     * argument is false.
     */
    private val koin: Koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            module { single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) } },
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url + "user/2.5/", false)
        )
    }.koin

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /**
     * Passes only if the block throws a T. If nothing is thrown, exceptionOrNull gives null and
     * the check fails.
     */
    private inline fun <reified T : Throwable> assertThrows(block: () -> Unit) =
        assertTrue(runCatching(block).exceptionOrNull() is T)

    @Test
    fun userProfileIsReadAndSaved() = runBlocking {
        val saveProfile = koin.get<SaveUserProfileUseCase>()
        // The guest count is saved as the string 120 and read back as the Int 120. So the expected
        // list mixes types: 7L as the id, then strings, then 120 as a number.
        saveProfile("7", UpdateUserFields(fullName = "Ana Pérez", role = "1", partnerName = "Juan", guestCount = "120", eventStartTime = "18:00"))

        // The !! fails the test with an NPE if the profile comes back without a user.
        val user = koin.get<GetUserProfileUseCase>()("7").user!!
        assertEquals(listOf(7L, "user7", "Ana Pérez", "1", "Juan", 120, "18:00"),
            listOf(user.id, user.username, user.fullName, user.role, user.partner?.name, user.guestCount, user.celebrationStartTime))
    }

    @Test
    fun notificationSettingsAreReadAndUpdated() = runBlocking {
        // Only three flags are switched off. When read back, those are false while untouched flags
        // such as email community messages and top5Discussions stay true.
        koin.get<UpdateNotificationsSettingsUseCase>()(
            Updates(PushNotifications(canReceiveMessagesEmail = false), EmailNotifications(canReceiveOffersEmail = false, canReceiveOnboardingEmail = false)), "7"
        )

        val settings = koin.get<GetNotificationsSettingsUseCase>()("7")
        val notifications = settings.notifications!!
        assertEquals("user7@example.com", settings.email)
        assertEquals(false, notifications.push?.community?.canReceiveMessagesEmail)
        assertEquals(true, notifications.email?.community?.canReceiveMessagesEmail)
        assertEquals(false, notifications.email?.newsletters?.canReceiveOffersEmail)
        assertEquals(true, notifications.email?.newsletters?.top5Discussions)
        assertEquals(false, notifications.email?.updates?.canReceiveOnboardingEmail)
    }

    @Test
    fun accountSettingsAreChanged() = runBlocking {
        val getSettings = koin.get<GetUserSettingsUseCase>()
        // Shows up later as canReceiveMassiveWallMessages false, while messages from the public
        // community stay true.
        koin.get<ChangeUserCommunityUseCase>()("7", CommunitySettings(CommunityMessages(canReceiveMassiveWallMessages = false)))
        // An email change returns new cookies for user 7 with a non-empty uc.
        val emailCookies = koin.get<EditEmailUseCase>()("7", "ana@example.com").cookies
        assertEquals(7, emailCookies.userId)
        assertTrue(emailCookies.uc!!.isNotEmpty())
        // A password change also returns cookies, and a short password is expected to throw. The
        // inner runBlocking is needed because assertThrows takes a plain block.
        assertEquals(7, koin.get<ChangePasswordUseCase>()("7", "newsecret").cookies.userId)
        assertThrows<ErrorResponse.Unexpected> { runBlocking { koin.get<ChangePasswordUseCase>()("7", "short") } }

        // Linking the same account twice gives Success(true) and then a Failure whose error is
        // CauseError.
        val linkAccount = koin.get<ValidateUserSettingsUseCase>()
        assertEquals(Success(true), linkAccount("7", "juan@example.com").blockingGet())
        assertTrue((linkAccount("7", "juan@example.com").blockingGet() as Failure).error is UserSettingsError.CauseError)
        val settings = getSettings("7")
        assertEquals(listOf("ana@example.com", false, true, "juan@example.com"),
            listOf(settings.email, settings.canReceiveMassiveWallMessages, settings.canReceiveMessagesFromPublicCommunity, settings.linkedAccounts?.single()?.email))

        val unlink = koin.get<UnlinkAccountUseCase>()
        // The id comes from the linked account just read. Unlinking it empties the list, and an
        // unknown id such as 99 throws.
        unlink("7", settings.linkedAccounts!!.single().id!!)
        assertTrue(getSettings("7").linkedAccounts!!.isEmpty())
        assertThrows<ErrorResponse.Unexpected> { runBlocking { unlink("7", 99) } }

        // Called as UserSettingsViewModelImpl calls it: the password before the reason.
        val deleteAccount = koin.get<DeleteUserAccountUseCase>()
        // The password from before the change throws. The current password deletes the account,
        // after which reading the settings for user 7 throws.
        assertThrows<ErrorResponse.Unexpected> { runBlocking { deleteAccount("7", "secret", "we got married") } }
        deleteAccount("7", "newsecret", "we got married")
        assertThrows<ErrorResponse.Unexpected> { runBlocking { getSettings("7") } }
    }

    @Test
    fun shareCountdownAndRoleList() = runBlocking {
        // The cast to Success fails the test if the result is a Failure.
        val countdown = (koin.get<GetShareCountdownUseCase>().execute() as Success).value
        assertEquals("Share your countdown", countdown.title)
        assertEquals("Share", countdown.button?.title)

        // The role list of the old onboarding has no guest role.
        assertEquals(listOf("1" to "Novia", "2" to "Novio", "4" to "Otro"), koin.get<GetRoleListUseCase>()().map { it.id to it.description })
    }

    @Test
    fun webCookiesAndSessionUser() {
        val cookies = koin.get<UserCookieManager>()
        val user = koin.get<UserProvider>().user
        val url = "https://www.casamientos.com.ar"
        // Sets the session cookies for the URL and domain, then a GUID cookie on the domain.
        // Before any user is marked logged in, checkLoginState is expected to give true, true.
        cookies.setCookies(url, "casamientos.com.ar", Cookies(phpSessionId = "s1", uC = "uc1", userId = "42", userType = "user"))
        cookies.setCookie("casamientos.com.ar", "GUID", "g1")
        assertTrue(cookies.hasUserCookie(url))
        assertEquals("42", cookies.getUserIdCookie(url))
        // Written on the domain (".casamientos.com.ar"), where Robolectric's cookie store reads it back.
        assertEquals("g1", cookies.getCookieValue(".casamientos.com.ar", "GUID"))
        assertEquals(listOf(true, true), cookies.checkLoginState(url).toList())

        // Loading the user from a cookie header and marking it logged changes the second value of
        // checkLoginState to false.
        cookies.loadUserFromCookies("UC=uc1; USER_ID=42; USER_TIPO=user; PHPSESSID=s1", user)
        user.isLogged = true
        assertEquals(listOf(true, false), cookies.checkLoginState(url).toList())
        // Built in the order UC, USER_ID, USER_TIPO, PHPSESSID, GUID, joined by semicolons without
        // spaces.
        assertEquals("UC=uc1;USER_ID=42;USER_TIPO=user;PHPSESSID=s1;GUID=null", cookies.getCookieString(url))

        // After clearing, the user cookie is gone and an unrelated URL gives false, false. Once
        // the provider is reset, the cookie string is expected to be empty.
        cookies.clearCookies(url, "casamientos.com.ar")
        assertFalse(cookies.hasUserCookie(url))
        assertEquals(listOf(false, false), cookies.checkLoginState("https://www.example.com").toList())
        koin.get<UserProvider>().reset()
        assertEquals("", cookies.getCookieString(url))
    }

    @Test
    fun moreMenuUrlLists() = runBlocking {
        val provider = koin.get<MoreMenuProvider>()
        // Fetched with a MoreMenuApi service that the shared HttpClient creates for the backend
        // URL. The same menu then feeds both list updates.
        val menu = koin.get<HttpClient>().createService(MoreMenuApi::class.java, stub.url).getMoreMenu()
        provider.updateHideBarUrls(menu)
        provider.updateStackBottomUrls(menu)
        assertEquals(listOf("/checkout"), provider.getHideBarUrls().map { it.url })
        assertEquals(listOf("/miperfil", "/mensajes"), provider.getStackBottomUrls().map { it.url })

        // An empty LegacyResult leaves the hide-bar list empty, so the test expects an update to
        // replace the stored list.
        provider.updateHideBarUrls(net.wellavik.planner.lib.legacy.entities.LegacyResult())
        assertTrue(provider.getHideBarUrls().isEmpty())
    }
}
