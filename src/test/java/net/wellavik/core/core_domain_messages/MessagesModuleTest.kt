package net.wellavik.core.core_domain_messages

import android.net.ConnectivityManager
import com.google.gson.JsonObject
import java.io.File
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_messages.di.MessagesModule
import net.wellavik.core.core_domain_messages.managers.MessageManagerContract
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changearchivestate.ChangeArchiveStateContract
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changebookingstate.ChangeBookingStateContract
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changereadstate.ChangeReadStateContract
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.deleteconversation.DeleteConversationContract
import net.wellavik.core.core_domain_messages.usecases.getconciergestatus.GetConciergeStatusContract
import net.wellavik.core.core_domain_messages.usecases.getconciergestatus.GetConciergeStatusInput
import net.wellavik.core.core_domain_messages.usecases.getconversation.GetConversationContract
import net.wellavik.core.core_domain_messages.usecases.getfriendlist.GetFriendListContract
import net.wellavik.core.core_domain_messages.usecases.getinbox.GetInboxContract
import net.wellavik.core.core_domain_messages.usecases.sendmessage.SendMessageContract
import net.wellavik.core.core_domain_messages.usecases.updatepayment.UpdatePaymentContract
import net.wellavik.core.core_domain_messages.usecases.uploadattachment.UploadAttachmentContract
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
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
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessagesModuleTest {

    private val stub = BackendStub.start()
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            module { single<NetworkManager> { NetworkStatusChecker(get<android.app.Application>().getSystemService(ConnectivityManager::class.java), null) } },
            MessagesModule.getMessagesModule(stub.url, stub.url, stub.url)
        )
    }.koin

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    private fun <T> io.reactivex.Single<Result<T, ErrorResponse>>.value(): T = (blockingGet() as Success).value

    private fun inbox(folder: Int? = null, search: String? = null) =
        koin.get<GetInboxContract>().execute(1, search, folder, JsonObject::class).value()

    private fun ids(inbox: JsonObject) = inbox.getAsJsonArray("conversations").map { it.asJsonObject["id"].asInt }

    @Test
    fun conversationListByFolderAndSearch() {
        assertEquals(listOf(1, 2), ids(inbox(folder = 1)))
        assertEquals(listOf(2), ids(inbox(search = "foto")))
        assertEquals(listOf(1), ids(inbox(search = "presupuesto")))
    }

    @Test
    fun openConversation() {
        val conversation = koin.get<GetConversationContract>().execute(1).value()
        assertEquals("Flores Ana", conversation.vendor!!.name)
        assertEquals("pay-1", conversation.messages[1].payment!!.token)
        assertTrue(koin.get<GetConversationContract>().execute(9).blockingGet() is Failure)
    }

    @Test
    fun sendMessageWithAttachment() {
        val file = File.createTempFile("photo", ".jpg").apply { writeText("jpeg") }
        val attachment = koin.get<UploadAttachmentContract>().execute(2, file).value()
        val sent = koin.get<SendMessageContract>().execute(2, "Mirá esto", listOf(attachment.id)).value()
        assertEquals(attachment.url, sent.attachments.single().url)
        assertEquals("Mirá esto", koin.get<GetConversationContract>().execute(2).value().messages.last().body)
        assertTrue(koin.get<SendMessageContract>().execute(2, "x", listOf("nope")).blockingGet() is Failure)
    }

    @Test
    fun markReadAndUnreadGivesTheUnreadCount() {
        val readState = koin.get<ChangeReadStateContract>()
        assertEquals(0, readState.execute(listOf(1), true).value())
        assertEquals(2, readState.execute(listOf(1, 2), false).value())
        assertEquals(2, inbox()["unread"].asInt)
    }

    @Test
    fun archiveAndUnarchive() {
        val archive = koin.get<ChangeArchiveStateContract>()
        archive.execute(listOf(2), true).value()
        assertEquals(listOf(2), ids(inbox(folder = 2)))
        archive.execute(listOf(2), false).value()
        assertEquals(listOf(1, 2), ids(inbox(folder = 1)))
    }

    @Test
    fun deleteConversation() {
        koin.get<DeleteConversationContract>().execute(listOf(1)).value()
        assertEquals(listOf(2), ids(inbox()))
    }

    @Test
    fun pendingMessagesReminderComesBackWhenUnreadChanges() {
        val manager = koin.get<MessageManagerContract>()
        assertTrue(manager.shouldShowPendingMessages())
        manager.dismissPendingMessages()
        assertFalse(koin.get<MessageManagerContract>().shouldShowPendingMessages())
        manager.refreshUnread()
        assertTrue(manager.shouldShowPendingMessages())
    }

    @Test
    fun friends() {
        assertEquals(listOf("Sofía", "Martín"), koin.get<GetFriendListContract>().execute(JsonObject::class).value().map { it["name"].asString })
    }

    @Test
    fun markVendorBooked() {
        koin.get<ChangeBookingStateContract>().execute(11, true).value()
        assertEquals(1, koin.get<GetConversationContract>().execute(2).value().vendor!!.status)
    }

    @Test
    fun updatePayment() {
        koin.get<UpdatePaymentContract>().execute(1, "pay-1").value()
        assertEquals(1, koin.get<GetConversationContract>().execute(1).value().messages[1].payment!!.status)
        assertTrue(koin.get<UpdatePaymentContract>().execute(1, "pay-9").blockingGet() is Failure)
    }

    @Test
    fun conciergeStatus() {
        val state = koin.get<GetConciergeStatusContract>().execute(GetConciergeStatusInput("user", "42", "https://x/home"), ChatState::class).value()
        assertEquals(true, state.active)
        assertEquals(1, state.unreadCount)
    }
}
