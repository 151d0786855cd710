/*
 * Builds a Koin module that wires the messaging stack from three base URLs. Two remote clients are
 * built from the graph's HttpClient and NetworkManager, repositories wrap those clients, and use
 * cases take the repositories. Every definition is a singleton that is also bound to an interface,
 * so a caller that resolves by contract gets the same instance as one that resolves by concrete
 * class. Nothing is built until first requested, and dependencies then resolve as a chain: a use
 * case pulls its repository, which pulls its remote client.
 */
package net.wellavik.core.core_domain_messages.di

import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.RemoteAttachmentsApi
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.RemoteMessagesApi
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.RemoteMessagesDataSource
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.RemoteMessagesService
import net.wellavik.core.core_domain_messages.data.repositories.AttachmentRepository
import net.wellavik.core.core_domain_messages.data.repositories.ConversationRepository
import net.wellavik.core.core_domain_messages.data.repositories.InboxRepository
import net.wellavik.core.core_domain_messages.data.repositories.MessagesRepository
import net.wellavik.core.core_domain_messages.domain.repositories.AttachmentDomainRepository
import net.wellavik.core.core_domain_messages.domain.repositories.ConversationDomainRepository
import net.wellavik.core.core_domain_messages.domain.repositories.InboxDomainRepository
import net.wellavik.core.core_domain_messages.domain.repositories.MessagesDomainRepository
import net.wellavik.core.core_domain_messages.managers.MessageManager
import net.wellavik.core.core_domain_messages.managers.MessageManagerContract
import net.wellavik.core.core_domain_messages.usecases.conversationinrealtime.ConversationInRealtimeContract
import net.wellavik.core.core_domain_messages.usecases.conversationinrealtime.ConversationInRealtimeUseCase
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changearchivestate.ChangeArchiveStateContract
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changearchivestate.ChangeArchiveStateUseCase
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changebookingstate.ChangeBookingStateContract
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changebookingstate.ChangeBookingStateUseCase
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changereadstate.ChangeReadStateContract
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changereadstate.ChangeReadStateUseCase
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.deleteconversation.DeleteConversationContract
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.deleteconversation.DeleteConversationUseCase
import net.wellavik.core.core_domain_messages.usecases.getconciergestatus.GetConciergeStatusContract
import net.wellavik.core.core_domain_messages.usecases.getconciergestatus.GetConciergeStatusUseCase
import net.wellavik.core.core_domain_messages.usecases.getconversation.GetConversationContract
import net.wellavik.core.core_domain_messages.usecases.getconversation.GetConversationUseCase
import net.wellavik.core.core_domain_messages.usecases.getfriendlist.GetFriendListContract
import net.wellavik.core.core_domain_messages.usecases.getfriendlist.GetFriendListUseCase
import net.wellavik.core.core_domain_messages.usecases.getinbox.GetInboxContract
import net.wellavik.core.core_domain_messages.usecases.getinbox.GetInboxUseCase
import net.wellavik.core.core_domain_messages.usecases.sendmessage.SendMessageContract
import net.wellavik.core.core_domain_messages.usecases.sendmessage.SendMessageUseCase
import net.wellavik.core.core_domain_messages.usecases.updatepayment.UpdatePaymentContract
import net.wellavik.core.core_domain_messages.usecases.updatepayment.UpdatePaymentUseCase
import net.wellavik.core.core_domain_messages.usecases.uploadattachment.UploadAttachmentContract
import net.wellavik.core.core_domain_messages.usecases.uploadattachment.UploadAttachmentUseCase
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The three URLs are captured by the definition lambdas and read only when the matching singleton
 * is first created. coreApiUrl goes to RemoteMessagesService, and userApiUrl and toolsApiUrl go to
 * RemoteMessagesDataSource. With createdAtStart false the singletons are built lazily, and with
 * override false Koin rejects a second definition of an already registered type instead of letting
 * it replace the first.
 */
fun createDomainMessagesModule(
    coreApiUrl: String,
    userApiUrl: String,
    toolsApiUrl: String,
): Module = module(createdAtStart = false, override = false) {

    // HttpClient and NetworkManager are not defined in this module, so they must be resolvable
    // from the Koin graph when this singleton is first requested, or its creation fails. The bind
    // makes this same instance the answer for RemoteMessagesApi too.
    single<RemoteMessagesDataSource> {
        RemoteMessagesDataSource(
            get<HttpClient>(), userApiUrl, toolsApiUrl, get<NetworkManager>()
        )
    } bind RemoteMessagesApi::class

    single<RemoteMessagesService> {
        RemoteMessagesService(
            get<HttpClient>(), coreApiUrl, get<NetworkManager>()
        )
    } bind RemoteAttachmentsApi::class

    // The messages, conversation and inbox repositories each request RemoteMessagesApi, so all
    // three share the one RemoteMessagesDataSource instance and its userApiUrl and toolsApiUrl.
    single<MessagesRepository> {
        MessagesRepository(get<RemoteMessagesApi>())
    } bind MessagesDomainRepository::class

    single<ConversationRepository> {
        ConversationRepository(get<RemoteMessagesApi>())
    } bind ConversationDomainRepository::class

    single<InboxRepository> {
        InboxRepository(get<RemoteMessagesApi>())
    } bind InboxDomainRepository::class

    // Attachments go through RemoteAttachmentsApi, which resolves to the RemoteMessagesService
    // singleton and so to coreApiUrl, not to the data source the other repositories use.
    single<AttachmentRepository> {
        AttachmentRepository(get<RemoteAttachmentsApi>())
    } bind AttachmentDomainRepository::class

    // These three use cases name MessagesDomainRepository explicitly, so each receives the
    // MessagesRepository singleton through its bind.
    single<GetConversationUseCase> { GetConversationUseCase(get<MessagesDomainRepository>()) } bind GetConversationContract::class
    single<ChangeBookingStateUseCase> { ChangeBookingStateUseCase(get<MessagesDomainRepository>()) } bind ChangeBookingStateContract::class
    single<SendMessageUseCase> { SendMessageUseCase(get<MessagesDomainRepository>()) } bind SendMessageContract::class
    // Here get() takes its type from each use case's constructor parameter, so the repository a
    // use case receives follows that declaration. A parameter type with no definition in the graph
    // fails at first request.
    single<ChangeArchiveStateUseCase> { ChangeArchiveStateUseCase(get()) } bind ChangeArchiveStateContract::class
    single<ChangeReadStateUseCase> { ChangeReadStateUseCase(get()) } bind ChangeReadStateContract::class
    single<UploadAttachmentUseCase> { UploadAttachmentUseCase(get()) } bind UploadAttachmentContract::class
    single<ConversationInRealtimeUseCase> { ConversationInRealtimeUseCase(get()) } bind ConversationInRealtimeContract::class
    single<GetInboxUseCase> { GetInboxUseCase(get()) } bind GetInboxContract::class
    single<GetFriendListUseCase> { GetFriendListUseCase(get()) } bind GetFriendListContract::class
    single<DeleteConversationUseCase> { DeleteConversationUseCase(get()) } bind DeleteConversationContract::class
    single<GetConciergeStatusUseCase> { GetConciergeStatusUseCase(get()) } bind GetConciergeStatusContract::class
    single<UpdatePaymentUseCase> { UpdatePaymentUseCase(get()) } bind UpdatePaymentContract::class

    // MessageManager needs no dependencies and is reachable as MessageManagerContract through the
    // same single instance.
    single<MessageManager> { MessageManager() } bind MessageManagerContract::class
}
