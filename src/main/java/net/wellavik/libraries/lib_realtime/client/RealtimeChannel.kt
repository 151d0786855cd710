/*
 * A channel that observes incoming string messages and publishes JSON strings.
 */
package net.wellavik.libraries.lib_realtime.client

import io.reactivex.Observable

interface RealtimeChannel {

    fun observe(): Observable<String>

    fun publish(json: String)
}
