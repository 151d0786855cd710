/*
 * Keeps the widget's visibility status as one of four strings in this instance's memory and stores
 * only the can-be-shown flag in preferences. The transition methods set the status directly,
 * setStatus filters its input, and the predicates compare with the same strings.
 */
package net.wellavik.core.core_domain_chat.managers

import android.content.Context
import net.wellavik.libs.lib_preferences.providers.PreferencesStore

internal class ChatVisibilityManagerImpl(
    private val preferencesProvider: PreferencesStore,
    private val getGUID: () -> String
) : ChatVisibilityManager {
    private val closeValue = "close"
    private val openValue = "open"
    private val hiddenValue = "hidden"
    private val minimizedValue = "minimized"

    /**
     * Starts closed, so isClosed is true before any transition.
     */
    private var status: String? = closeValue

    override fun hide() {
        status = hiddenValue
    }
    override fun open() {
        status = openValue
    }
    override fun close() {
        status = closeValue
    }
    override fun minimize() {
        status = minimizedValue
    }

    override fun getStatus(): String? = status
    override fun setStatus(status: String?) {
        // Anything outside the four known strings, null included, is ignored;
        // setStatus("expanded") leaves the status as it was.
        if (closeValue != status && openValue != status &&
            hiddenValue != status && minimizedValue != status
        ) {
            return
        }
        this.status = status
    }

    override fun isHidden(): Boolean = hiddenValue == status
    override fun isClosed(): Boolean = closeValue == status
    override fun isMinimized(): Boolean = minimizedValue == status
    override fun isHiddenStatus(status: String?): Boolean {
        return hiddenValue == status
    }
    override fun getMinimizedStatus(): String = minimizedValue

    override fun loadCanBeShown(context: Context): Boolean {
        // Yields true when nothing is stored under the key yet.
        return preferencesProvider.getBoolean(key = CAN_BE_SHOWN_STATE_PREF, defaultValue = true)
    }

    override fun saveCanBeShown(context: Context, canBeShown: Boolean) {
        preferencesProvider.putBoolean(key = CAN_BE_SHOWN_STATE_PREF, value = canBeShown)
    }
    override fun hasUserId(context: Context, userId: String, forceFromUserId: Boolean): Boolean {
        // Without forceFromUserId the passed userId is ignored and the GUID supplier decides; an
        // empty id gives false.
        val id = if (forceFromUserId) userId else getGUID()
        return id.length > 0
    }

    companion object {
        private const val CAN_BE_SHOWN_STATE_PREF = "CHATBOT_CAN_BE_SHOWN_FROM_BACKEND_LAST_VALUE"
    }
}
