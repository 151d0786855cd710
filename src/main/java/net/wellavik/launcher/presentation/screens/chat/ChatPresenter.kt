/*
 * Drives a chat widget from bound ChatState. bind copies the state into fields, and
 * dispatchChatStatus picks one of two flows by isFeatureY to update the stored badge and message
 * and report to the ChatTracker. showChat then resumes two countdown timers. Each timer is an
 * RxJava one-second interval that ticks on the computation scheduler, is handled on the main
 * thread, saves its progress to PreferencesStore and disposes itself when its count is reached.
 * Saved timestamps and elapsed seconds let a later bind resume a countdown. bind, showChat,
 * hideChat and clearChat do nothing unless isOptionX is true; refresh and the stored-value
 * accessors are not gated.
 */
package net.wellavik.launcher.presentation.screens.chat

import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.screens.providers.vendors.LocalUserUtils
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import timber.log.Timber

internal class ChatPresenter(
    private val appContext: Context,
    private val chatStatusManager: ChatVisibilityManager,
    private val flagSystemManager: FeatureConfig,
    private val preferencesProvider: PreferencesStore
) : ChatWidget {

    private val logTag = "LOG_TAG_CHAT"

    /**
     * Holds the current banquets interval. It is replaced by every start and disposed by
     * cancelBanquetsTimer, which also runs when the count is reached.
     */
    private var banquetsTimerSubscription: Disposable? = null
    /**
     * Full banquets wait in seconds: the default remaining time and the length of every fresh
     * banquets timer.
     */
    private val banquetsWaitSeconds = 300

    private var manuallyClosedTimerSubscription: Disposable? = null
    /**
     * Full manually-closed wait in seconds: the default remaining time and the length of every
     * fresh manually-closed timer.
     */
    private val manuallyClosedWaitSeconds = 86400

    /**
     * Null until bind supplies a tracker. Every report goes through ?., so nothing is sent without
     * one.
     */
    private var chatListener: ChatTracker? = null
    private var chatMetadata: ChatState.ChatAgent? = null
    private var chatEnabled: Boolean = false

    private var returningUserFlag: Boolean = false
    private var pendingBanquetTimer: Boolean = false
    private var pendingManuallyClosedTimer: Boolean = false

    /**
     * Set by bind from ChatState pendingCount and unreadCount. Both resume calculations measure
     * against these values.
     */
    private var banquetsRemainingSeconds = banquetsWaitSeconds
    private var manuallyClosedRemainingSeconds = manuallyClosedWaitSeconds

    /**
     * Copies ChatState into fields, falling back to false, the full wait or null when the state or
     * a value is missing. It then reports status and resumes the timers. Any Throwable is printed
     * and swallowed, so a failure part-way leaves the earlier fields already set.
     */
    override fun bind(chatState: ChatState?, tracker: ChatTracker?) {
        try {
            if (!flagSystemManager.isOptionX()) return
            chatListener = tracker
            chatEnabled = chatState?.enabled ?: false
            returningUserFlag = chatState?.visible ?: false
            banquetsRemainingSeconds = chatState?.pendingCount ?: banquetsWaitSeconds
            pendingBanquetTimer = chatState?.blocked ?: false
            manuallyClosedRemainingSeconds = chatState?.unreadCount ?: manuallyClosedWaitSeconds
            pendingManuallyClosedTimer = chatState?.active ?: false
            chatMetadata = chatState?.agent
            dispatchChatStatus()
            showChat()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    private fun startBanquetsTimer(waitSeconds: Int) {
        // Never starts once the was-ever-opened preference is true. The timestamp is saved before
        // ticking begins, so remainingBanquetsSeconds measures from here.
        if (wasEverOpened) return
        saveBanquetsTimestamp()
        banquetsTimerSubscription = Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ elapsed ->
                Timber.tag(logTag).d("TimerInBanquets -> %d of %d", elapsed, waitSeconds)
                // interval emits 0 after the first second. With waitSeconds 300, ticks 0–299 save
                // progress, and tick 300, about 301 seconds in, ends the timer.
                if (elapsed >= waitSeconds) {
                    cancelBanquetsTimer()
                    // After the count, a role "1" user whose chat isn't closed gets an event and a
                    // new countdown of banquetsRemainingSeconds, so this repeats until one check
                    // fails. A waitSeconds of 0 ends on the first tick with no event.
                    if ("1" == LocalUserUtils.currentRoleType && !chatStatusManager.isClosed()) {
                        if (waitSeconds > 0 && !wasEverOpened) {
                            sendChatEvent(isReturningUser)
                            startBanquetsTimer(banquetsRemainingSeconds)
                        }
                    }
                }
                // Elapsed is reset to 0 when the count completes, so a later resume finds no saved
                // progress.
                if (elapsed < waitSeconds) saveBanquetsElapsed(elapsed.toInt())
                else saveBanquetsElapsed(0)
            }, { throwable ->
                throwable.printStackTrace()
            })
    }

    private fun startManuallyClosedTimer(waitSeconds: Int) {
        saveManuallyClosedTimestamp()
        manuallyClosedTimerSubscription = Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ elapsed ->
                Timber.tag(logTag).d("TimerManuallyClosed -> %d of %d", elapsed, waitSeconds)
                // Unlike the banquets timer, completion only stops ticking and clears the saved
                // progress.
                if (elapsed >= waitSeconds) cancelManuallyClosedTimer()
                if (elapsed < waitSeconds) saveManuallyClosedElapsed(elapsed.toInt())
                else saveManuallyClosedElapsed(0)
            }, { throwable ->
                throwable.printStackTrace()
            })
    }

    /**
     * Both flows do nothing until chat is enabled and agent metadata is set.
     */
    private fun dispatchChatStatus() = if (flagSystemManager.isFeatureY) {
        handleNonDefaultFlow()
    } else {
        handleDefaultFlow()
    }

    private fun handleDefaultFlow() = when {
        !chatEnabled -> {
            /* Chat is not enabled no nothing */
        }

        chatMetadata == null -> {
            /* Chat metadata has not been set yet, do nothing */
        }

        else -> {
            updatePendingState()

            val hasActiveConversations = hasActiveConversations

            // Branches are tried in order. A hidden chat with no active conversations and a
            // returning user reports whether the banquets wait has passed. A minimized chat with
            // active conversations sends counts instead. A minimized chat without them reports the
            // same way only for a returning user. Anything else just flushes the tracker.
            if (chatStatusManager.isHidden() && !loadHasActiveConversations && isReturningUser) {
                sendChatEvent(isBanquetsTimeExpired)
            } else if (chatStatusManager.isMinimized() && hasActiveConversations) {
                notifyChatStatus()
            } else if (chatStatusManager.isMinimized() && !hasActiveConversations && isReturningUser) {
                sendChatEvent(isBanquetsTimeExpired)
            } else {
                chatListener?.flush()
            }
        }
    }

    /**
     * Stores the agent kind as the message and sets the badge to the agent rating. When rating is
     * null, it writes back the current unread count unchanged.
     */
    private fun updatePendingState() {
        chatMetadata?.let {
            chatMetadata!!.kind?.let { showMessage(it) }
            val unreadCount = getUnreadCount()
            setBadgeCount(
                if (chatMetadata!!.rating != null) chatMetadata!!.rating else unreadCount
            )
        }
    }

    private fun handleNonDefaultFlow() {
        when {
        !chatEnabled -> {
            /* Chat is not enabled no nothing */
        }

        chatMetadata == null -> {
            /* Chat metadata has not been set yet, do nothing */
        }

        else -> {
            updatePendingState()

            // In this flow, the visibility manager alone decides whether the event is sent.
            if (chatStatusManager.loadCanBeShown(appContext)) {
                sendChatEvent(isBanquetsTimeExpired)
            }
        }
        }
    }

    /**
     * Set from ChatState.visible on bind.
     */
    private val isReturningUser: Boolean
        get() = returningUserFlag

    private val hasActiveConversations: Boolean
        get() = preferencesProvider.getBoolean(
            key = "PREFERENCE_KEY_CHAT_HAS_ACTIVE_CONVERSATIONS_KEY"
        )

    private val loadHasActiveConversations: Boolean
        get() = preferencesProvider.getBoolean(
            key = "PREFERENCE_KEY_CHAT_HAS_ACTIVE_CONVERSATIONS_KEY"
        )

    /**
     * False without a tracker. Compares milliseconds: expired once more than 300 * 1000 = 300000 ms
     * have passed since the tracker's elapsedTime.
     */
    private val isBanquetsTimeExpired: Boolean
        get() = chatListener?.let {
            (System.currentTimeMillis() - it.getElapsedTime()) > (banquetsWaitSeconds * 1000)
        } ?: false

    /**
     * Reports the current status, the stored draft text and the unread count, labelled with the
     * agent description or an empty string.
     */
    private fun notifyChatStatus() {
        val description = chatMetadata?.description.orEmpty()
        chatListener?.trackCount(
            component = chatStatusManager.getStatus().orEmpty(),
            action = getDraftText(),
            value = getUnreadCount(),
            label = description
        )
    }

    /**
     * Sends the agent name and kind, with the flag as the value and the unread count as a decimal
     * label. Callers pass either the returning-user flag or the banquets expiry.
     */
    private fun sendChatEvent(firstInteraction: Boolean) {
        chatListener?.trackEvent(
            component = chatMetadata?.name.orEmpty(),
            action = chatMetadata?.kind.orEmpty(),
            value = firstInteraction,
            label = getUnreadCount().toString()
        )
    }

    private val wasEverOpened: Boolean
        get() = preferencesProvider.getBoolean(key = "PREFERENCE_KEY_CHAT_WAS_EVER_OPENED")

    /**
     * Reads back what setBadgeCount stores, or 0 when nothing is stored.
     */
    override fun getUnreadCount(): Int =
        preferencesProvider.getInt(key = "CHAT_NUM_PENDING_KEY", defaultValue = 0)

    /**
     * Reads back what showMessage stores, or an empty string when nothing is stored.
     */
    override fun getDraftText(): String =
        preferencesProvider.getString(key = "CHAT_AVATAR_URL_KEY").orEmpty()

    /**
     * A null count leaves the stored count untouched.
     */
    override fun setBadgeCount(badgeCount: Int?) {
        badgeCount?.let {
            preferencesProvider.putInt(key = "CHAT_NUM_PENDING_KEY", value = it)
        }
    }

    override fun showMessage(message: String) {
        preferencesProvider.putString(key = "CHAT_AVATAR_URL_KEY", value = message)
    }

    /**
     * Writes the same preference that hasActiveConversations and loadHasActiveConversations read.
     */
    override fun setEnabled(isEnabled: Boolean) {
        preferencesProvider.putBoolean(
            key = "PREFERENCE_KEY_CHAT_HAS_ACTIVE_CONVERSATIONS_KEY",
            value = isEnabled
        )
    }

    override fun setVisible(isVisible: Boolean) {
        preferencesProvider.putBoolean(
            key = "PREFERENCE_KEY_CHAT_USER_USED_CHAT_BEFORE_KEY",
            value = isVisible
        )
    }

    /**
     * Resumes both countdowns. Each one starts a fresh full timer, resumes from saved progress, or
     * does nothing.
     */
    override fun showChat() {
        if (flagSystemManager.isOptionX()) {
            resumeBanquetsTimer()
            resumeManuallyClosedTimer()
        }
    }

    /**
     * A pending flag from bind forces a fresh 300-second timer. Otherwise, only role "1" users
     * resume from saved progress.
     */
    private fun resumeBanquetsTimer() = when {
        pendingBanquetTimer -> restartBanquetsTimer()

        "1" == LocalUserUtils.currentRoleType -> {
            restartBanquetsFlow()
        }

        else -> {
        }
    }

    /**
     * A pending flag forces a fresh timer. Otherwise, a closed chat resumes from saved progress.
     */
    private fun resumeManuallyClosedTimer() = when {
        pendingManuallyClosedTimer -> restartManuallyClosedTimer()

        chatStatusManager.isClosed() -> {
            restartManuallyClosedFlow()
        }

        else -> {
        }
    }

    /** Shows the chat again as the last state bound says. */
    override fun refresh() {
        dispatchChatStatus()
    }

    /**
     * Clears the used-chat flag, zeroes the badge and marks no active conversations before hiding
     * the chat.
     */
    override fun hideChat() {
        if (flagSystemManager.isOptionX()) {
            saveUserUsedChatFlag()
            setBadgeCount(0)
            setEnabled(false)
            chatStatusManager.hide()
            markWasEverOpened()
        }
    }

    /**
     * Restarts the manually-closed countdown from its full length.
     */
    override fun clearChat() {
        if (flagSystemManager.isOptionX()) {
            saveManuallyClosedTimestamp()
            restartManuallyClosedTimer()
        }
    }

    private fun restartBanquetsTimer() {
        cancelBanquetsTimer()
        startBanquetsTimer(banquetsWaitSeconds)
    }

    private fun restartManuallyClosedTimer() {
        cancelManuallyClosedTimer()
        startManuallyClosedTimer(manuallyClosedWaitSeconds)
    }

    private fun markWasEverOpened() =
        preferencesProvider.putBoolean(key = "PREFERENCE_KEY_CHAT_WAS_EVER_OPENED", value = false)


    private fun saveUserUsedChatFlag() =
        preferencesProvider.putBoolean(key = "PREFERENCE_KEY_CHAT_USER_USED_CHAT_BEFORE_KEY", value = false)

    private fun saveBanquetsElapsed(elapsed: Int) =
        preferencesProvider.putInt(key = "PREFERENCE_KEY_CHAT_ELAPSED_TIME_BANQUETS_KEY", value = elapsed)

    private fun saveManuallyClosedElapsed(elapsed: Int) =
        preferencesProvider.putInt(
            key = "PREFERENCE_KEY_CHAT_ELAPSED_TIME_MANUALLY_CLOSED_KEY",
            value = elapsed
        )

    private fun getBanquetsElapsedSeconds(): Int =
        preferencesProvider.getInt(key = "PREFERENCE_KEY_CHAT_ELAPSED_TIME_BANQUETS_KEY", defaultValue = 0)

    private fun getManuallyClosedElapsedSeconds(): Int =
        preferencesProvider.getInt(key = "PREFERENCE_KEY_CHAT_ELAPSED_TIME_MANUALLY_CLOSED_KEY", defaultValue = 0)

    private fun saveBanquetsTimestamp() {
        val currentTimeMillis = System.currentTimeMillis()
        preferencesProvider.putLong(key = "PREFERENCE_KEY_CHAT_TIMESTAMP_BANQUETS_KEY", value = currentTimeMillis)
    }

    private fun saveManuallyClosedTimestamp() {
        val currentTimeMillis = System.currentTimeMillis()
        preferencesProvider.putLong(
            key = "PREFERENCE_KEY_CHAT_TIMESTAMP_MANUALLY_CLOSED_KEY",
            value = currentTimeMillis
        )
    }

    private fun getBanquetsTimestamp(): Long = preferencesProvider.getLong(
        key = "PREFERENCE_KEY_CHAT_TIMESTAMP_BANQUETS_KEY",
        defaultValue = -1L
    )

    private fun getManuallyClosedTimestamp(): Long = preferencesProvider.getLong(
        key = "PREFERENCE_KEY_CHAT_TIMESTAMP_MANUALLY_CLOSED_KEY",
        defaultValue = 0L
    )

    /**
     * Disposal is skipped when there is no timer or it has already ended. The field keeps the old
     * Disposable either way.
     */
    private fun cancelBanquetsTimer() {
        if (banquetsTimerSubscription != null && banquetsTimerSubscription?.isDisposed == false) {
            banquetsTimerSubscription?.dispose()
        }
    }

    private fun cancelManuallyClosedTimer() {
        if (manuallyClosedTimerSubscription != null && manuallyClosedTimerSubscription?.isDisposed == false) {
            manuallyClosedTimerSubscription?.dispose()
        }
    }

    /**
     * remainingBanquetsSeconds returns 0 only when banquetsRemainingSeconds is 0, so the event
     * here fires only then. The timer then started with 0 ends on its first tick.
     */
    private fun restartBanquetsFlow() {
        cancelBanquetsTimer()

        val remainingBanquetsSeconds = remainingBanquetsSeconds()
        if (remainingBanquetsSeconds == 0) {
            sendChatEvent(isReturningUser)
        }

        startBanquetsTimer(remainingBanquetsSeconds)
    }

    /**
     * Subtracts the seconds since the saved timestamp (0 when the stored value is -1) and the
     * saved elapsed seconds from banquetsRemainingSeconds. With 300 remaining, a timestamp 100 s
     * old and 50 saved, it returns 150. A result below 1, or not below the remaining count,
     * returns the full remaining count instead.
     */
    private fun remainingBanquetsSeconds(): Int {
        val now = System.currentTimeMillis()
        val elapsedTime = getBanquetsTimestamp()
        val timeDiffMillis = if (elapsedTime == -1L) 0L else now.minus(elapsedTime)
        val timeDiffSeconds = (timeDiffMillis.div(1000)).toInt()
        val saveElapsedTimeBanquets =
            banquetsRemainingSeconds - timeDiffSeconds - getBanquetsElapsedSeconds()
        return if (saveElapsedTimeBanquets < 1 || saveElapsedTimeBanquets >= banquetsRemainingSeconds) banquetsRemainingSeconds else saveElapsedTimeBanquets
    }

    /**
     * A zero remainder hides the chat at once instead of starting a timer.
     */
    private fun restartManuallyClosedFlow() {
        cancelManuallyClosedTimer()

        val remainingManuallyClosedSeconds = remainingManuallyClosedSeconds()
        if (remainingManuallyClosedSeconds == 0) {
            chatStatusManager.hide()
            return
        }
        startManuallyClosedTimer(remainingManuallyClosedSeconds)
    }

    /**
     * Same arithmetic as remainingBanquetsSeconds, but out-of-range results give 0. With 86400
     * remaining, a timestamp 3600 s old and 600 saved, it returns 82200. A missing timestamp reads
     * as 0, so the difference is the whole time since the epoch and the result is 0.
     */
    private fun remainingManuallyClosedSeconds(): Int {
        val now = System.currentTimeMillis()
        val elapsedTime = getManuallyClosedTimestamp()
        val timeDiffMillis = now - elapsedTime
        val timeDiffSeconds = (timeDiffMillis / 1000).toInt()
        val saveElapsedTimeManuallyClosed =
            manuallyClosedRemainingSeconds - timeDiffSeconds - getManuallyClosedElapsedSeconds()
        return if (saveElapsedTimeManuallyClosed < 1 || saveElapsedTimeManuallyClosed >= manuallyClosedRemainingSeconds) {
            0
        } else {
            saveElapsedTimeManuallyClosed
        }
    }
}
