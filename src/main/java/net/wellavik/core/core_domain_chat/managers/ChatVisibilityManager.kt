/*
 * Contract for the chat widget's visibility status, a string read through predicates and changed
 * by open, close, hide and minimize, plus a persisted can-be-shown flag and a user-id presence
 * check.
 */
package net.wellavik.core.core_domain_chat.managers

import android.content.Context

/**
 * Holds UI visibility state for the chat widget.
 */
interface ChatVisibilityManager {

    fun isHidden(): Boolean

    fun minimize()

    fun hasUserId(context: Context, userId: String, forceFromUserId: Boolean): Boolean

    fun isMinimized(): Boolean

    fun getMinimizedStatus(): String

    fun setStatus(status: String?)

    fun isHiddenStatus(status: String?): Boolean

    fun getStatus(): String?

    fun hide()

    fun saveCanBeShown(context: Context, canBeShown: Boolean)

    fun open()

    fun close()

    fun isClosed(): Boolean

    fun loadCanBeShown(context: Context): Boolean
}
