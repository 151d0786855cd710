package net.wellavik.libs.lib_pusher.di

import com.pusher.client.PusherOptions

object PusherModule {
    /**
     * pusherAuthUrl holds the Pusher app key (the caller passes KaluesProvider's pusher key); the
     * auth URL itself is the url given to PusherManager.setUrl plus pusherEndPoint.
     */
    fun getPusherModule(
        pusherEndPoint: String,
        pusherChannelSignedPrefix: String,
        pusherChannelAnonymousPrefix: String,
        pusherAuthUrl: String,
        mobileCluster: String,
        authHeaderKey: String,
        authHeaderValue: String,
        subscriptionInfoEntity: Class<*>,
        // Setting "pusher.host" (host:port): the socket server to use in place of the cluster's.
        options: PusherOptions? = System.getProperty("pusher.host")?.let {
            PusherOptions().setHost(it.substringBefore(':')).setWsPort(it.substringAfter(':').toInt()).setUseTLS(false)
        }
    ) = createPusherModule(pusherEndPoint, pusherChannelSignedPrefix, pusherChannelAnonymousPrefix,
        pusherAuthUrl, mobileCluster, authHeaderKey, authHeaderValue, subscriptionInfoEntity, options)
}
