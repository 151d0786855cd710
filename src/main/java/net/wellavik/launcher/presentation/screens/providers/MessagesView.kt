/*
 * Declares a messages screen contract with separate load and refresh calls, index access bounded
 * by count, message display and a clear hook.
 */
package net.wellavik.launcher.presentation.screens.providers

import net.wellavik.launcher.presentation.screens.providers.messages.model.MessageGroup

interface MessagesView {
    fun loadMessages()
    fun refreshMessages()
    /**
     * Null outside 0 until count.
     */
    fun getMessage(index : Int) : MessageGroup.Message?
    val count: Int
    fun showMessage(message: String?)
    fun onCleared()
}
