// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging needs Google Play
// services and a Firebase project): the service the system starts for a push, which hands each
// message and each new token to the app's subclass.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}

/**
 * A push message: its data payload.
 */
class RemoteMessage(val data: Map<String, String>)
