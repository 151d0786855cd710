package net.wellavik.launcher.tracking.nonfatalerrors.trackers

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

/**
 * One kind of failed API call, reported to Crashlytics as a non-fatal named after its tracker so
 * that each kind is grouped apart. The message carries the call's custom keys as JSON.
 */
abstract class NonFatalErrorTracker {
    fun report(customKeysJson: String) {
        Firebase.crashlytics.recordException(NonFatalApiError(javaClass.simpleName, customKeysJson))
    }
}

class NonFatalApiError(val tracker: String, customKeysJson: String) : Exception("$tracker $customKeysJson")

class DownloadErrorTracker : NonFatalErrorTracker()
class SyncErrorTracker : NonFatalErrorTracker()
class ConfigErrorTracker : NonFatalErrorTracker()
class DatabaseErrorTracker : NonFatalErrorTracker()
class SessionErrorTracker : NonFatalErrorTracker()
class UploadErrorTracker : NonFatalErrorTracker()
class ImageLoadErrorTracker : NonFatalErrorTracker()
class NetworkErrorTracker : NonFatalErrorTracker()
class VideoErrorTracker : NonFatalErrorTracker()
class SearchErrorTracker : NonFatalErrorTracker()
class AuthErrorTracker : NonFatalErrorTracker()
class CacheErrorTracker : NonFatalErrorTracker()
class PushErrorTracker : NonFatalErrorTracker()
class ChatErrorTracker : NonFatalErrorTracker()
class LocationErrorTracker : NonFatalErrorTracker()
class MapErrorTracker : NonFatalErrorTracker()
class PaymentErrorTracker : NonFatalErrorTracker()
class ParsingErrorTracker : NonFatalErrorTracker()
class StorageErrorTracker : NonFatalErrorTracker()
