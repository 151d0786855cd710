/*
 * Handles incoming push data messages and token refreshes, turning payloads into system
 * notifications, launcher badge updates, URL resolution or a heartbeat call. The service observes
 * the process lifecycle to know whether the app is visible, and that flag decides which messages
 * produce a notification. onMessageReceived reads the data map with empty-string defaults and
 * routes it either through handleLeadMessage, which updates the badge and resolves the URL before
 * falling through, or straight to handleDefaultMessage. handleDefaultMessage either sends a
 * heartbeat or posts a notification, loading an avatar bitmap through Glide on the main thread
 * first when one is given. New tokens are handed to the token manager together with the legacy API
 * client.
 */
package net.wellavik.launcher.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import ar.com.casamientos.launcher.R

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import me.leolin.shortcutbadger.ShortcutBadger

import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.managers.TokenManager
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.isValidContextForGlide
import net.wellavik.libs.lib_preferences.providers.PreferencesStore

import org.koin.core.KoinComponent
import org.koin.core.inject

import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService(), LifecycleObserver, KoinComponent {
    private val logTag = "PUSH_NOTIFICATIONS"
    /**
     * Written by the process lifecycle callbacks and read when a message arrives; it stays false
     * until the process reaches ON_START.
     */
    private var isForeground: Boolean = false

    /**
     * Koin resolves these lazily on first use, so a dependency is only created when a message path
     * needs it.
     */
    private val authManager: TokenManager by inject()
    private val legacyAuth: LegacyAuthDataSource by inject()
    private val leadUseCase: WebUtils by inject()
    private val preferences: PreferencesStore by inject()

    override fun onCreate() {
        super.onCreate()
        // Adding an observer replays events up to the current state, so a service created while
        // the app is visible gets ON_START at once; removal in onDestroy stops the callbacks once
        // the service is gone.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForegroundStart() {
        isForeground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onForegroundStop() {
        isForeground = false
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        // Payloads carrying the uninstall-tracking key are dropped before any badge, URL or
        // notification work.
        if (data.containsKey(KEY_AF_UNINSTALL_TRACKING)) {
            return
        }

        val payloadType = data[KEY_PAYLOAD_TYPE]
        // Missing keys read as empty strings
        val map = data.withDefault { "" }

        when {
            // A non-empty payload type always takes the lead path; any other message produces a
            // notification only in the background and is ignored while the app is visible.
            hasValue(payloadType) -> handleLeadMessage(map)
            !isForeground -> handleDefaultMessage(map)
        }
    }

    private fun handleLeadMessage(map: Map<String, String>) {
        val url = map.getValue(KEY_URL)
        updateBadgeFromPayload(map)
        // URL resolution runs on the IO dispatcher and is not awaited, so the notification below
        // may be posted before it finishes.
        CoroutineScope(Dispatchers.IO).launch { leadUseCase.resolveUrl(this@MyFirebaseMessagingService, url) }
        // In the foreground only the badge and URL work happen; no notification is shown.
        if (isForeground) return

        handleDefaultMessage(map)
    }

    private fun handleDefaultMessage(map: Map<String, String>) {

        val title = map.getValue(KEY_TITLE)
        val message = map.getValue(KEY_MESSAGE)
        val urlHideBar = map.getValue(KEY_URL)
        val avatarUrl = map.getValue(KEY_AVATAR)
        val successValue = map.getValue(KEY_SUCCESS)
        // Empty means no flag (null); otherwise only a case-insensitive "true" gives true, so
        // "TRUE" sends a heartbeat while "1" or "yes" falls through to the notification branches.
        val success = successValue.takeIf { it.isNotEmpty() }?.toBoolean()

        Timber.tag("DEVICE_TOKEN").d("onMessageReceived")

        // A title alone is not enough: if message, URL, avatar and success flag are all empty, the
        // payload is discarded.
        if (listOf(message, urlHideBar, avatarUrl, successValue).none { hasValue(it) }) {
            return
        }

        Timber.tag(logTag).d("Title: $title")
        Timber.tag(logTag).d("Message: $message")
        Timber.tag(logTag).d("UrlHideBar: $urlHideBar")
        Timber.tag(logTag).d("Avatar: $avatarUrl")

        val afUninstall = map.getValue(KEY_AF_UNINSTALL_TRACKING)
        if (afUninstall != null && afUninstall == "true") {
            return
        }

        when {
            // Heartbeat push: no notification is shown
            success != null && success -> {
                // Without a stored token no heartbeat is sent, and the request's outcome is only
                // logged.
                val sharedToken = preferences.getString(key = "sharedPreferencesToken")

                sharedToken?.let {
                    CoroutineScope(Dispatchers.IO).launch {
                        runCatching {
                            legacyAuth.getApi().sendHeartbeat(it, "8.19.7")
                            Timber.tag(logTag).d("success heartbeat")

                        }.onFailure {
                            Timber.tag(logTag).d("failure heartbeat")
                        }
                    }
                }
            }
            // With no avatar, the notification is posted right away without a large icon.
            avatarUrl.isNullOrEmpty() -> postNotification(
                title,
                message,
                urlHideBar,
                null
            )
            else -> {
                // Both load outcomes post the notification, with or without the bitmap;
                // onLoadCleared does nothing because the bitmap is passed on and not kept by the
                // target.
                val connection = object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        postNotification(title, message, urlHideBar, resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        postNotification(title, message, urlHideBar, null)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                }

                // Glide has to be started from the main thread
                val mainHandler = Handler(applicationContext.mainLooper)
                mainHandler.post {
                    // If the context check fails, nothing is loaded and no notification is posted
                    // for this message.
                    if (applicationContext.isValidContextForGlide()) {
                        if (!avatarUrl.isNullOrEmpty()) {
                            Glide.with(applicationContext).asBitmap()
                                .load(avatarUrl)
                                .placeholder(R.mipmap.app_icon)
                                .into(connection)

                        }
                    }
                }
            }
        }
    }

    private fun updateBadgeFromPayload(map: Map<String, String>) {
        try {
            map.getValue(KEY_BADGE).let { setBadgeCount(it.toInt()) }
        } catch (error: Exception) {
            // A missing or malformed badge value leaves the badge unchanged
        }
    }

    private fun setBadgeCount(count: Int) {
        applicationContext?.let { context ->
            if (count > 0)
                ShortcutBadger.applyCount(context, count)
            else
                ShortcutBadger.removeCount(context)
        }
    }

    override fun onNewToken(token: String) {
        // Empty tokens are ignored; otherwise the token and the legacy API client go to the token
        // manager.
        if (!TextUtils.isEmpty(token)) {
            Timber.tag("DEVICE_TOKEN").d("Calling handleToken from onNewToken")
            authManager.onToken(token, legacyAuth.getApi())
        }
    }

    private fun postNotification(title: String?, message: String?, url: String?, bitmap: Bitmap?) {
        val postNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = buildNotification(title, message, url, bitmap)

        // Channels exist only from Android 8.0; creating one whose ID is already registered adds
        // no second channel, so doing it before every notify keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(getChannelId(), getChannelName(), NotificationManager.IMPORTANCE_HIGH)
            postNotificationManager.createNotificationChannel(notificationChannel)
        }

        // A fresh random ID per post means notifications normally stack instead of replacing each
        // other.
        postNotificationManager.notify(generateNotificationId(), notification)
    }

    private fun buildNotification(
        title: String?,
        message: String?,
        url: String?,
        bitmap: Bitmap?
    ): Notification {
        val contentIntent = when {
            // Without a URL the notification gets no content intent, so tapping it opens nothing.
            !url.isNullOrEmpty() -> createContentIntent(url)
            else -> null
        }
        val builder = NotificationCompat.Builder(applicationContext, getChannelId())
            .setSmallIcon(R.drawable.ic_stat_heart)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(applicationContext.getColorCompat(R.color.color_primary))
            .setAutoCancel(true)
            .setPriority(1)
            .setDefaults(2).apply {
                if (contentIntent != null) this.setContentIntent(contentIntent)
                // Title and text are set only when non-empty, while the big-text style always
                // receives the message.
                if (!TextUtils.isEmpty(title)) this.setContentTitle(title)
                if (!TextUtils.isEmpty(message)) this.setContentText(message)
                if (bitmap != null) this.setLargeIcon(bitmap)
            }

        return builder.build()

    }

    /**
     * The same ID is used for the channel and the builder, so both refer to the channel created in
     * postNotification; it is the base constant, a space and ARGENTINA_LANGUAGE.
     */
    private fun getChannelId(): String = try {
        USER_CHANNEL_ID + " " + ARGENTINA_LANGUAGE
    } catch (error: Exception) {
        USER_CHANNEL_ID
    }

    private fun getChannelName(): String = try {
        USER_CHANNEL_NAME + " " + ARGENTINA_LANGUAGE
    } catch (error: Exception) {
        USER_CHANNEL_NAME
    }

    private fun createContentIntent(url: String): PendingIntent {
        // The activity is addressed by class name; SINGLE_TOP lets an instance already at the top
        // receive the URL extra through onNewIntent instead of a new instance starting.
        val notificationIntent = Intent().setClassName(this, MAIN_ACTIVITY)
        var flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        notificationIntent.addFlags(flags)
        notificationIntent.putExtra("URL", url)
        // ONE_SHOT lets the intent fire only once, and IMMUTABLE is required for PendingIntents on
        // Android 12 and later. The random request code keeps the PendingIntents of different
        // notifications from being matched and sharing extras.
        flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(this, generateNotificationId(), notificationIntent, flags)
    }

    /**
     * nextInt(8999) yields 0..8998, so IDs fall in 1000..9998; two posts can still draw the same
     * ID.
     */
    private fun generateNotificationId() = Random().nextInt(9999 - 1000) + 1000

    /**
     * Treats null and "" alike, matching the empty-string defaults of the data map.
     */
    private fun hasValue(value: String?): Boolean = !value.isNullOrEmpty()

    /**
     * Keys of the push data map, plus the parts that make up the notification channel ID and name.
     */
    companion object {
        private const val MAIN_ACTIVITY = "net.wellavik.launcher.presentation.screens.main.MainActivity"
        private const val USER_CHANNEL_ID = "Users Channel ID"
        private const val USER_CHANNEL_NAME = "Users Channel"
        private const val ARGENTINA_LANGUAGE = "aR"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_URL = "U"
        private const val KEY_AVATAR = "A"
        private const val KEY_SUCCESS = "SP"
        private const val KEY_AF_UNINSTALL_TRACKING = "af-uinstall-tracking"
        private const val KEY_PAYLOAD_TYPE = "I"
        private const val KEY_BADGE = "Badge"
    }
}
