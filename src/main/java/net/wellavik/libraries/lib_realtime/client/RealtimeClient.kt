package net.wellavik.libraries.lib_realtime.client

import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.subjects.b

class RealtimeClient : RealtimeChannel {

    private object SubjectFactory : () -> b<String> {
        override fun invoke(): b<String> = b.h0()
    }

    /**
     * The subject is created on first observe() or publish(); lazy() synchronizes by default, so
     * every caller shares one instance.
     */
    private val dataSubjectLazy: Lazy<b<String>> = lazy(SubjectFactory)

    private val dataSubject: b<String> by dataSubjectLazy

    override fun observe(): Observable<String> {
        // hide() keeps observers from casting back to the subject and emitting.
        return dataSubject.hide()
    }

    override fun publish(json: String) {
        // Emit on the main thread
        Handler(Looper.getMainLooper()).post {
            dataSubject.onNext(json)
        }
    }
}
