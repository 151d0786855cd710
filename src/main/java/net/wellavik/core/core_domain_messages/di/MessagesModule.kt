package net.wellavik.core.core_domain_messages.di

import org.koin.core.module.Module

object MessagesModule {
    /**
     * The core (attachments), user (mailbox) and tools (vendor manager, concierge) base URLs.
     */
    fun getMessagesModule(coreApiUrl: String, userApiUrl: String, toolsApiUrl: String): Module =
        createDomainMessagesModule(coreApiUrl, userApiUrl, toolsApiUrl)
}
