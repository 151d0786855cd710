package net.wellavik.libs.lib_pusher

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.pusher.client.c
import com.pusher.client.channel.e
import com.pusher.client.channel.f
import com.pusher.client.connection.b
import com.pusher.client.connection.c.CONNECTED
import com.pusher.client.connection.c.DISCONNECTED
import com.pusher.client.connection.d
import io.reactivex.Observable
import net.wellavik.libs.lib_pusher.exception.ChannelSubscriptionException
import net.wellavik.libs.lib_pusher.model.AppLeadEvent
import net.wellavik.libs.lib_pusher.model.BaseModel
import net.wellavik.libs.lib_pusher.model.ConciergeModel
import net.wellavik.libs.lib_pusher.model.PusherBody
import net.wellavik.libs.lib_pusher.model.RawMessage
import timber.log.Timber

/**
 * Tracks one client and at most one current channel; currentUserId and channelId describe that
 * channel.
 */
class PusherManager(
    private val endpoint: String,
    private val channelSignedPrefix: String,
    private val channelAnonymousPrefix: String,
    private val apiKey: String,
    private val cluster: String,
    private val headersAuthorizationKey: String,
    private val headersAuthorizationValue: String,
    private val conciergeClass: Class<*>
) {
    private var pusherClient: c? = null
    private var channelId: String? = null
    private var currentUserId: String? = null
    private var anonymousUserId: String? = null

    /**
     * The endpoint suffix is appended as is, so any separator must be in url or endpoint. Setup
     * failures are only logged; pusherClient then stays null and later calls do nothing.
     */
    fun start(url: String) {
        Timber.tag(PUSHER_LOG_TAG).apply {
            a("---------------------------------------")
            a("*** Init Pusher...")
            a("---------------------------------------")
        }
        try {
            val endPoint = url.plus(endpoint)
            initPusher(endPoint)
        } catch (ex: Exception) {
            Timber.tag(PUSHER_LOG_TAG).a("startPusher -> ERROR: %s", ex.localizedMessage)
        }
    }

    fun connect() {
        pusherClient?.let {
            // A null state falls through to the else branch and registers a new listener.
            if (it.d()?.state != null && CONNECTED == it.d().state) {
                Timber.tag(PUSHER_LOG_TAG).a("CONNECTING -> Already connected")
            } else {
                it.b(object : b {
                    @SuppressLint("BinaryOperationInTimber")
                    override fun a(change: d) {
                        Timber.tag(PUSHER_LOG_TAG).a("CONNECTING -> state: " + change.b() + " ---> " + change.a())
                        if (DISCONNECTED == change.a()) {
                            // pusherClient is read when the callback fires, so after stop() this
                            // call is skipped.
                            pusherClient?.a()
                        }
                    }

                    override fun b(message: String?, code: String?, e: Exception?) {
                        Timber.tag(PUSHER_LOG_TAG).apply {
                            a("CONNECTING -> ERROR: message = %s", message)
                            a("CONNECTING -> ERROR: code = %s", code)
                        }
                    }
                })
            }
        }
    }

    private fun initPusher(endPoint: String) {
        // Only the first start() builds a client; a later start() with another url is ignored
        // until stop() clears it.
        if (pusherClient == null) {
            Timber.tag(PUSHER_LOG_TAG).a("INIT -> endPoint: %s", endPoint)
            val headers = HashMap<String, String>()
            headers[headersAuthorizationKey] = headersAuthorizationValue
            val authorizer = com.pusher.client.util.c(endPoint).apply {
                c(headers)
            }
            val options = com.pusher.client.d().k(false).j(cluster).i(authorizer).l(1)
            pusherClient = c(apiKey, options)
        }
    }

    fun stop() {
        Timber.tag(PUSHER_LOG_TAG).apply {
            a("---------------------------------------")
            a("*** Stop Pusher...")
            a("---------------------------------------")
        }
        currentUserId = null
        channelId = null
        pusherClient?.run {
            // The client reference is cleared even when it was already DISCONNECTED, so the next
            // start() builds a new one.
            if (d() != null && DISCONNECTED != d().state) {
                c()
            }
            pusherClient = null
        }
    }

    fun subscribeAnonymous(anonymousId: String?): Observable<BaseModel> {
        Timber.tag(PUSHER_LOG_TAG).apply {
            a("---------------------------------------")
            a("*** Subscribe Anonymous User...")
            a("---------------------------------------")
        }
        // A null argument reuses the last non-null anonymous id. If both are null, String.plus
        // appends the text "null", e.g. prefix "a-" gives "a-null".
        currentUserId = anonymousId ?: anonymousUserId
        anonymousId?.let {
            anonymousUserId = it
        }
        channelId = channelAnonymousPrefix.plus(currentUserId)
        return subscribeToChannel(currentUserId, channelId)
    }

    fun subscribeSigned(signedId: String?): Observable<BaseModel> {
        Timber.tag(PUSHER_LOG_TAG).apply {
            a("---------------------------------------")
            a("*** Subscribe Signed User...")
            a("---------------------------------------")
        }
        currentUserId = signedId
        channelId = channelSignedPrefix.plus(signedId)
        return subscribeToChannel(signedId, channelId)
    }

    private fun subscribeToChannel(userId: String?, channelName: String?): Observable<BaseModel> {
        // Runs once per subscription. If pusherClient is null then, the Observable never emits,
        // errors or completes.
        return Observable.create { emitter ->
            pusherClient?.run {
                Timber.tag(PUSHER_LOG_TAG).a("INIT -> channelId: %s", channelName)

                val channel = e(channelName)
                // On this branch the new emitter is never attached to the channel, so it receives
                // no events.
                if (channel != null && channel.e()) {
                    Timber.tag(PUSHER_LOG_TAG).a("SUBSCRIBING -> Already subscribed")
                } else {
                    h(channelName)
                    f(channelName, object : e {
                        override fun a(s: String) {
                            Timber.tag(PUSHER_LOG_TAG).a("SUBSCRIBING -> OK = %s", s)
                        }

                        override fun b(event: f) {
                            Timber.tag(PUSHER_LOG_TAG).a("""onEvent: ${event.a()}, event: ${event.c()}, Data: ${event.b()}""")
                            when (event.c()) {
                                APPLEAD_EVENT -> {
                                    val model = AppLeadEvent(
                                        Gson().fromJson(event.b(), PusherBody::class.java)
                                    )
                                    emitter.onNext(model)
                                }
                                CHAT_EVENT -> {
                                    try {
                                        // Data that does not parse as conciergeClass is dropped;
                                        // only the raw message below is emitted.
                                        val model = ConciergeModel(
                                            Gson().fromJson(event.b(), conciergeClass)
                                        )
                                        emitter.onNext(model)
                                    } catch (ex: Throwable) {
                                        // No concierge chat event
                                    }
                                }
                            }
                            // Every event is emitted raw as well, so a parsed event reaches
                            // subscribers as two items, the typed one first.
                            emitter.onNext(RawMessage(event.b()))
                        }

                        override fun c(exceptionMessage: String, e: Exception) {
                            Timber.tag(PUSHER_LOG_TAG).a("SUBSCRIBING -> error = %s", exceptionMessage)
                            // ChannelSubscriptionException carries the userId that was passed in,
                            // which may be null.
                            if (!emitter.isDisposed) {
                                emitter.onError(ChannelSubscriptionException(userId))
                            }
                        }
                    }, APPLEAD_EVENT, CHAT_EVENT)
                }
            }
        }
    }

    fun unsubscribe() {
        // A local copy is needed because a mutable property cannot be smart-cast to non-null.
        val channelId = channelId
        if (pusherClient != null && !channelId.isNullOrEmpty()) {
            Timber.tag(PUSHER_LOG_TAG).apply {
                a("---------------------------------------")
                a("*** Unsubscribe User...")
                a("---------------------------------------")
            }
            pusherClient?.h(channelId)
            // anonymousUserId is kept, so a later subscribeAnonymous(null) can reuse it.
            currentUserId = null
            this.channelId = null
        }
    }

    companion object {
        private const val APPLEAD_EVENT = "appLeadEvent"
        private const val CHAT_EVENT = "message"
        private const val PUSHER_LOG_TAG = "PUSHER_USERS"
    }
}
