/*
 * Runs PusherManager against a local Pusher-protocol stub server and a MockWebServer that acts as
 * the channel-auth endpoint. The first test subscribes to a signed user channel, triggers a lead
 * event and checks both the parsed and the raw copies. It then closes every socket, reconnects and
 * checks that the subscription comes back. The second test disposes one subscription and checks
 * that a new one still gets events.
 */
package net.wellavik.libs.lib_pusher

import com.pusher.client.PusherOptions
import java.util.concurrent.TimeUnit.SECONDS
import net.wellavik.libs.lib_pusher.di.PusherModule
import net.wellavik.libs.lib_pusher.model.PusherSubscriptionEventLead
import net.wellavik.libs.lib_pusher.model.RawMessage
import net.wellavik.stubs.pusher.PusherServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PusherManagerTest {

    /**
     * The stub records subscribed channel names in a queue, keeps its open connections and can
     * trigger events on a channel.
     */
    private val socketServer = PusherServer()
    private lateinit var pusher: PusherManager
    /**
     * Signs the raw request body with HMAC-SHA256 under "secret" and answers in the
     * "app-key:<hex>" form of a private-channel auth, using the same "app-key" passed to the
     * module below.
     */
    private val authServer = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                """{"auth":"app-key:${request.body.readUtf8().encodeUtf8().hmacSha256("secret".encodeUtf8()).hex()}"}"""
            )
        }
    }

    @After
    fun tearDown() {
        // The client is disconnected before the graph and servers stop, so no reconnect attempt
        // runs against a closed server.
        pusher.disconnect()
        stopKoin()
        authServer.shutdown()
        socketServer.stop(1000)
    }

    @Test
    fun signedUserGetsLeadEventsBeforeAndAfterTheSocketDrops() {
        // startAndWait returns the port the stub listens on, which goes into the client options.
        val port = socketServer.startAndWait()
        pusher = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(PusherModule.getPusherModule(
                pusherEndPoint = "/pusher/auth",
                pusherChannelSignedPrefix = "private-user-",
                pusherChannelAnonymousPrefix = "private-anonymous-",
                pusherAuthUrl = "app-key",
                mobileCluster = "mt1",
                authHeaderKey = "Authorization",
                authHeaderValue = "Basic abc",
                subscriptionInfoEntity = Any::class.java,
                options = PusherOptions().setHost("127.0.0.1").setWsPort(port).setUseTLS(false)
            ))
        }.koin.get<PusherManager>()
        // Set before connect, so that channel auth requests go to the mock server.
        pusher.setUrl(authServer.url("/api").toString())
        pusher.connect()
        val events = pusher.subscribeSigned("42").test()
        // poll waits up to 5 s and returns null on timeout, so a missing subscription fails the
        // assert.
        assertEquals("private-user-42", socketServer.subscribed.poll(5, SECONDS))
        // The auth request carries the header name and value given to the module.
        assertEquals("Basic abc", authServer.takeRequest(1, SECONDS)!!.getHeader("Authorization"))

        val lead = """{"count":3,"section":"inbox","title":"New lead","message":"Hi","eventToSend":"lead","type":"newLead"}"""
        socketServer.trigger("private-user-42", "appLeadEvent", lead)
        // One trigger gives two values in order: a parsed lead event, then the raw message with
        // the unchanged JSON.
        events.awaitCount(2)
        assertEquals(3, (events.values()[0] as PusherSubscriptionEventLead).lead.count)
        assertEquals(lead, (events.values()[1] as RawMessage).data)

        // A close code of 4000-4099 tells the client not to come back; the manager reconnects.
        socketServer.connections.forEach { it.close(4001) }
        // Called by hand after the stub closes the sockets; the channel must be subscribed again
        // without a new subscribeSigned.
        pusher.reconnect()
        assertEquals("private-user-42", socketServer.subscribed.poll(5, SECONDS))
        socketServer.trigger("private-user-42", "appLeadEvent", lead)
        // Two more values arrive after the reconnect, for four in total.
        events.awaitCount(4)
        assertEquals("newLead", (events.values()[2] as PusherSubscriptionEventLead).lead.type)
        events.assertNoErrors()
    }

    @Test
    fun aNewSubscriptionAfterADisposedOneGetsTheEvents() {
        val port = socketServer.startAndWait()
        pusher = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(PusherModule.getPusherModule("/pusher/auth", "private-user-", "private-anonymous-", "app-key", "mt1",
                "Authorization", "Basic abc", Any::class.java, PusherOptions().setHost("127.0.0.1").setWsPort(port).setUseTLS(false)))
        }.koin.get<PusherManager>()
        pusher.setUrl(authServer.url("/api").toString())
        pusher.connect()
        val lead = """{"count":1,"type":"newLead"}"""
        val first = pusher.subscribeSigned("42").test()
        assertEquals("private-user-42", socketServer.subscribed.poll(5, SECONDS))
        socketServer.trigger("private-user-42", "appLeadEvent", lead)
        // The first subscription is disposed after both values of its event.
        first.awaitCount(2).dispose()

        val events = pusher.subscribeSigned("42").test()
        assertEquals("private-user-42", socketServer.subscribed.poll(5, SECONDS))
        socketServer.trigger("private-user-42", "appLeadEvent", lead)
        // The new subscription gets both values again, so disposing the first one did not stop
        // later events on the channel.
        events.awaitCount(2)
        assertEquals(1, (events.values()[0] as PusherSubscriptionEventLead).lead.count)
    }
}
