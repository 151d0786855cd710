/*
 * Streams a file into an OkHttp request body in 2048-byte chunks and reports the upload percentage
 * through a subject exposed as a read-only observable. Each writeTo call counts itself.
 * Percentages are emitted only once that count exceeds progressStep, so earlier writes send their
 * bytes without reporting.
 */
package net.wellavik.libraries.httpclient.client

import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

@Suppress("CanBePrimaryConstructorProperty")
class FileRequestBody(private val file: File, private val mediaType: MediaType, private val progressStep: Int) :
    RequestBody() {

    /**
     * Counts writeTo calls over this body's whole life and is never reset.
     */
    private var writeCount = 0

    private val progressSubject by lazy {
        io.reactivex.subjects.PublishSubject.create<Float>()
    }

    override fun contentLength(): Long = file.length()

    override fun contentType(): MediaType = mediaType

    override fun writeTo(sink: BufferedSink) {
        writeCount++

        val buffer = ByteArray(2048)
        val inStream = FileInputStream(file)
        var previousProgress: Float = 0F
        inStream.use { stream ->
            var readLength = stream.read(buffer)
            var progress = 0L
            while (readLength != -1) {
                progress += readLength.toLong()
                sink.write(buffer, 0, readLength)
                readLength = stream.read(buffer)
                if (writeCount > progressStep) {
                    // For a 10,000-byte file, the first chunk gives 2048 / 10000 * 100 = 20.48.
                    val percentage = progress.toFloat() / contentLength() * 100
                    // ignore if diff between percentages is not greater than 1 except if it is 100%.
                    if (percentage - previousProgress > 1 || percentage == 100f) {
                        progressSubject.onNext(percentage)
                        previousProgress = percentage
                    }
                }
            }
        }
    }

    /**
     * hide() stops subscribers from pushing values into the subject.
     */
    val progressObservable: Observable<Float>
        get() = progressSubject.hide()

    companion object
}
