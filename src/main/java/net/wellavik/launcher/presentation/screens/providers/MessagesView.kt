package net.wellavik.launcher.presentation.screens.providers

import net.wellavik.launcher.presentation.screens.providers.messages.model.MessageGroup

interface MessagesView {
    fun markAllRead()
    /**
     * The index is meant to range over 0 until getCount().
     */
    fun getMessage(index : Int) : MessageGroup.Message
    fun getCount(): Int
    fun showEmptyMessages()
    fun showMessage(message: String?)
    fun onCleared()
}
