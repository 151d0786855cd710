/*
 * Wraps a Pusher client that listens on one private per-user channel and turns its events into an
 * RxJava stream of BaseModel values. start builds the client once from a base URL plus the
 * endpoint suffix, and connect must follow before events can arrive; stop drops the client so a
 * later start can build a new one. subscribeAnonymous and subscribeSigned set the shared
 * currentUserId and channelId fields and return a cold Observable that subscribes to the channel
 * when observed and unsubscribes on disposal. Each bound event emits a typed model where it
 * parses, followed by a RawMessage of the same payload.
 */
package net.wellavik.libs.lib_pusher

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState.CONNECTED
import com.pusher.client.connection.ConnectionState.DISCONNECTED
import com.pusher.client.connection.ConnectionStateChange
import com.pusher.client.util.HttpAuthorizer
import io.reactivex.Observable
import net.wellavik.libs.lib_pusher.exception.ChannelSubscriptionException
import net.wellavik.libs.lib_pusher.model.AppLeadEvent
import net.wellavik.libs.lib_pusher.model.BaseModel
import net.wellavik.libs.lib_pusher.model.ConciergeModel
import net.wellavik.libs.lib_pusher.model.PusherBody
import net.wellavik.libs.lib_pusher.model.RawMessage
import net.wellavik.libraries.httpclient.client.atBackend
import net.wellavik.libraries.httpclient.client.backendSetting
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import timber.log.Timber

class PusherManager(
    private val endpoint: String,
    private val channelSignedPrefix: String,
    private val channelAnonymousPrefix: String,
    private val apiKey: String,
    private val cluster: String,
    private val headersAuthorizationKey: String,
    private val headersAuthorizationValue: String,
    private val conciergeClass: Class<*>,
    private val options: PusherOptions? = null
) {
    /**
     * Null until start succeeds and again after stop; while it is null, connect and unsubscribe do
     * nothing, and subscription Observables never emit.
     */
    private var pusherClient: Pusher? = null
    /**
     * Channel name of the latest subscribe call, read by unsubscribe and cleared by stop and
     * unsubscribe.
     */
    private var channelId: String? = null
    private var currentUserId: String? = null
    /**
     * Last non-null anonymous id, kept across stop and unsubscribe so subscribeAnonymous(null) can
     * reuse it.
     */
    private var anonymousUserId: String? = null

    fun start(url: String) {
        Timber.tag(PUSHER_LOG_TAG).apply {
            d("---------------------------------------")
            d("*** Init Pusher...")
            d("---------------------------------------")
        }
        try {
            // The endpoint is appended as plain text with no separator added, so url must end
            // where endpoint begins.
            val endPoint = url.plus(endpoint)
            // initPusher does nothing while a client exists, so calling start or setUrl with a new
            // url has no effect until stop.
            initPusher(endPoint)
        } catch (ex: Exception) {
            Timber.tag(PUSHER_LOG_TAG).d("startPusher -> ERROR: %s", ex.localizedMessage)
        }
    }

    fun setUrl(url: String) = start(url)

    fun reconnect() = connect()

    fun connect() {
        pusherClient?.let {
            // Any state other than CONNECTED, including one still connecting, leads to a new
            // connect call.
            if (it.connection?.state != null && CONNECTED == it.connection.state) {
                Timber.tag(PUSHER_LOG_TAG).d("CONNECTING -> Already connected")
            } else {
                it.connect(object : ConnectionEventListener {
                    @SuppressLint("BinaryOperationInTimber")
                    override fun onConnectionStateChange(change: ConnectionStateChange) {
                        Timber.tag(PUSHER_LOG_TAG).d("CONNECTING -> state: " + change.previousState + " ---> " + change.currentState)
                        // The field is read when the callback runs, so a DISCONNECTED change that
                        // arrives after stop has cleared it issues no reconnect.
                        if (DISCONNECTED == change.currentState) {
                            pusherClient?.connect()
                        }
                    }

                    override fun onError(message: String?, code: String?, e: Exception?) {
                        Timber.tag(PUSHER_LOG_TAG).apply {
                            d("CONNECTING -> ERROR: message = %s", message)
                            d("CONNECTING -> ERROR: code = %s", code)
                        }
                    }
                })
            }
        }
    }

    private fun initPusher(endPoint: String) {
        if (pusherClient == null) {
            Timber.tag(PUSHER_LOG_TAG).d("INIT -> endPoint: %s", endPoint)
            val headers = HashMap<String, String>()
            // These headers are sent with each channel authorization request.
            headers[headersAuthorizationKey] = headersAuthorizationValue
            // Setting "backend.url": the channel auth goes to that scheme, host and port, as the
            // app's client calls do.
            val authUrl = endPoint.toHttpUrlOrNull()?.atBackend(backendSetting())?.toString() ?: endPoint
            val authorizer = HttpAuthorizer(authUrl).apply {
                setHeaders(headers)
            }
            // options, when given, carry the socket host and port in place of the cluster's.
            val options = (options ?: PusherOptions().setCluster(cluster).setUseTLS(true)).setAuthorizer(authorizer).setMaxReconnectionAttempts(1)
            pusherClient = Pusher(apiKey, options)
        }
    }

    fun stop() {
        Timber.tag(PUSHER_LOG_TAG).apply {
            d("---------------------------------------")
            d("*** Stop Pusher...")
            d("---------------------------------------")
        }
        // anonymousUserId is left in place so an anonymous resubscribe after a restart can reuse
        // it.
        currentUserId = null
        channelId = null
        pusherClient?.run {
            // The client is dropped whether or not a disconnect call was needed.
            if (connection != null && DISCONNECTED != connection.state) {
                disconnect()
            }
            pusherClient = null
        }
    }

    fun disconnect() = stop()

    fun subscribeAnonymous(anonymousId: String?): Observable<BaseModel> {
        Timber.tag(PUSHER_LOG_TAG).apply {
            d("---------------------------------------")
            d("*** Subscribe Anonymous User...")
            d("---------------------------------------")
        }
        // A null anonymousId reuses the stored one; if both are null, plus turns the null into the
        // text "null" at the end of the channel name.
        currentUserId = anonymousId ?: anonymousUserId
        anonymousId?.let {
            anonymousUserId = it
        }
        channelId = channelAnonymousPrefix.plus(currentUserId)
        return subscribeToChannel(currentUserId, channelId)
    }

    fun subscribeSigned(signedId: String?): Observable<BaseModel> {
        Timber.tag(PUSHER_LOG_TAG).apply {
            d("---------------------------------------")
            d("*** Subscribe Signed User...")
            d("---------------------------------------")
        }
        currentUserId = signedId
        // A null signedId likewise produces a channel name ending in "null".
        channelId = channelSignedPrefix.plus(signedId)
        return subscribeToChannel(signedId, channelId)
    }

    private fun subscribeToChannel(userId: String?, channelName: String?): Observable<BaseModel> {
        // Nothing runs until the Observable is subscribed; if pusherClient is null at that moment,
        // the stream neither emits nor completes.
        return Observable.create { emitter ->
            pusherClient?.run {
                Timber.tag(PUSHER_LOG_TAG).d("INIT -> channelId: %s", channelName)

                val channel = getPrivateChannel(channelName)
                // When the channel is already subscribed, this Observable attaches no listener of
                // its own and sets no cancellable.
                if (channel != null && channel.isSubscribed) {
                    Timber.tag(PUSHER_LOG_TAG).d("SUBSCRIBING -> Already subscribed")
                } else {
                    // Unsubscribing first drops any channel object left under this name that is
                    // not in the subscribed state, before a new one is created.
                    unsubscribe(channelName)
                    subscribePrivate(channelName, object : PrivateChannelEventListener {
                        override fun onSubscriptionSucceeded(s: String) {
                            Timber.tag(PUSHER_LOG_TAG).d("SUBSCRIBING -> OK = %s", s)
                        }

                        override fun onEvent(event: PusherEvent) {
                            Timber.tag(PUSHER_LOG_TAG).d("""onEvent: ${event.channelName}, event: ${event.eventName}, Data: ${event.data}""")
                            when (event.eventName) {
                                APPLEAD_EVENT -> {
                                    val model = AppLeadEvent(
                                        Gson().fromJson(event.data, PusherBody::class.java)
                                    )
                                    emitter.onNext(model)
                                }
                                CHAT_EVENT -> {
                                    // A chat payload that conciergeClass cannot parse yields no
                                    // ConciergeModel, but the RawMessage below is still emitted.
                                    try {
                                        val model = ConciergeModel(
                                            Gson().fromJson(event.data, conciergeClass)
                                        )
                                        emitter.onNext(model)
                                    } catch (ex: Throwable) {
                                        // No concierge chat event
                                    }
                                }
                            }
                            // Every bound event also emits its raw data, so one appLeadEvent
                            // produces two items: an AppLeadEvent, then a RawMessage.
                            emitter.onNext(RawMessage(event.data))
                        }

                        override fun onAuthenticationFailure(exceptionMessage: String, e: Exception) {
                            Timber.tag(PUSHER_LOG_TAG).d("SUBSCRIBING -> error = %s", exceptionMessage)
                            // The isDisposed check keeps an error that arrives after disposal from
                            // being routed to RxJava's global error handler.
                            if (!emitter.isDisposed) {
                                emitter.onError(ChannelSubscriptionException(userId))
                            }
                        }
                    }, APPLEAD_EVENT, CHAT_EVENT)
                    // Disposal unsubscribes by channelName only; the channelId and currentUserId
                    // fields stay set until unsubscribe or stop.
                    emitter.setCancellable { unsubscribe(channelName) }
                }
            }
        }
    }

    fun unsubscribe() {
        // The local copy lets the null-or-empty check smart-cast the mutable property.
        val channelId = channelId
        if (pusherClient != null && !channelId.isNullOrEmpty()) {
            Timber.tag(PUSHER_LOG_TAG).apply {
                d("---------------------------------------")
                d("*** Unsubscribe User...")
                d("---------------------------------------")
            }
            pusherClient?.unsubscribe(channelId)
            // Clearing both ids makes a second call a no-op; anonymousUserId is kept.
            currentUserId = null
            this.channelId = null
        }
    }

    companion object {
        /**
         * appLeadEvent and message are the only event names bound in subscribePrivate, so other
         * events on the channel are not delivered.
         */
        private const val APPLEAD_EVENT = "appLeadEvent"
        private const val CHAT_EVENT = "message"
        private const val PUSHER_LOG_TAG = "PUSHER_USERS"
    }
}
