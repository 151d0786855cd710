/*
 * Relays JSON strings from publish to observers through one lazily created subject. Each value is
 * posted to the main thread, so subscribers receive it there whatever thread called publish.
 */
package net.wellavik.libraries.lib_realtime.client

import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RealtimeClient : RealtimeChannel {

    private object SubjectFactory : () -> PublishSubject<String> {
        override fun invoke(): PublishSubject<String> = PublishSubject.create()
    }

    /**
     * The default lazy delegate is synchronized, so concurrent first calls still share one
     * subject.
     */
    private val dataSubjectLazy: Lazy<PublishSubject<String>> = lazy(SubjectFactory)

    private val dataSubject: PublishSubject<String> by dataSubjectLazy

    override fun observe(): Observable<String> {
        // hide stops observers from casting back to the subject and emitting values themselves.
        return dataSubject.hide()
    }

    override fun publish(json: String) {
        // Emit on the main thread
        Handler(Looper.getMainLooper()).post {
            // A PublishSubject does not replay, so observers that subscribe after this runs miss
            // the value.
            dataSubject.onNext(json)
        }
    }
}
