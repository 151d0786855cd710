// Stand-in for FirebasePerfOkHttpClient of Firebase Performance (com.google.firebase:firebase-perf),
// which Maven Central does not serve: it enqueues the call as is and records no network trace.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Callback

object FirebasePerfOkHttpClient {
    fun enqueue(call: Call, callback: Callback) = call.enqueue(callback)
}
