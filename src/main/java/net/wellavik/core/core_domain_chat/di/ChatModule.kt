/*
 * Builds the chat Koin module around a function that supplies the device id.
 */
package net.wellavik.core.core_domain_chat.di

import org.koin.core.module.Module

object ChatModule {
    fun getChatModule(deviceId: () -> String): Module = createChatModule(deviceId)
}
