// Stand-in for FirebaseInstanceId of Firebase Instance ID (com.google.firebase:firebase-iid), which
// Maven Central does not serve: each Firebase app gets one random token, made on first request and
// kept for the process, handed out through a completed Play services Task.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseInstanceId private constructor(private val app: FirebaseApp) {

    val instanceId: Task<InstanceIdResult>
        get() {
            val token = synchronized(tokens) { tokens.getOrPut(app.name) { UUID.randomUUID().toString() } }
            return Tasks.forResult(object : InstanceIdResult {
                override val token = token
            })
        }

    companion object {
        private val tokens = mutableMapOf<String, String>()

        @JvmStatic
        fun getInstance(app: FirebaseApp) = FirebaseInstanceId(app)
    }
}
