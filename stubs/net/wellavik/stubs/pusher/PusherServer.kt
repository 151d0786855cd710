package net.wellavik.stubs.pusher

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/**
 * Stands in for the Pusher Channels websocket server on a free loopback port: sends
 * pusher:connection_established, answers pusher:subscribe (private channels need an auth field),
 * pusher:unsubscribe and pusher:ping, and pushes events to the sockets subscribed to a channel.
 * Point PusherOptions at it with setHost("127.0.0.1").setWsPort(port).setUseTLS(false).
 */
class PusherServer : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
    private val gson = Gson()
    private val started = CountDownLatch(1)
    private val channels = ConcurrentHashMap<WebSocket, MutableSet<String>>()
    /** Channel names in the order sockets subscribed to them. */
    val subscribed = LinkedBlockingQueue<String>()

    /** Starts the server and waits until it listens; returns its port. */
    fun startAndWait(): Int {
        isReuseAddr = true
        start()
        started.await(5, TimeUnit.SECONDS)
        return port
    }

    fun trigger(channel: String, event: String, data: String) = channels.filterValues { channel in it }.keys
        .forEach { it.send(message(event, data, channel)) }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        channels[conn] = ConcurrentHashMap.newKeySet()
        conn.send(message("pusher:connection_established", """{"socket_id":"${conn.hashCode()}.1","activity_timeout":120}"""))
    }

    override fun onMessage(conn: WebSocket, text: String) {
        val json = gson.fromJson(text, JsonObject::class.java)
        val data = json.getAsJsonObject("data")
        val channel = data?.get("channel")?.asString
        when (json.get("event")?.asString) {
            "pusher:ping" -> conn.send(message("pusher:pong", "{}"))
            "pusher:unsubscribe" -> channels[conn]?.remove(channel)
            "pusher:subscribe" -> if (channel!!.startsWith("private-") && data.get("auth") == null) {
                conn.send(message("pusher:error", """{"code":4009,"message":"Auth missing for $channel"}"""))
            } else {
                channels[conn]?.add(channel)
                subscribed.add(channel)
                conn.send(message("pusher_internal:subscription_succeeded", "{}", channel))
            }
        }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        channels.remove(conn)
    }

    override fun onError(conn: WebSocket?, ex: Exception) {}

    private fun message(event: String, data: String, channel: String? = null) =
        gson.toJson(mapOf("event" to event, "channel" to channel, "data" to data))
}
