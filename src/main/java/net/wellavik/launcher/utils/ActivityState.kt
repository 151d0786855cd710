package net.wellavik.launcher.utils

/**
 * Tracks the main activity's resumes and pauses: a resume starts a new app session when none has
 * started yet or the app stayed paused longer than SESSION_TIMEOUT_MS.
 */
class ActivityState(private val clock: () -> Long = System::currentTimeMillis) {
    private var sessionStarted = false
    private var pausedAt: Long? = null

    fun shouldStartNewSession(): Boolean =
        !sessionStarted || pausedAt?.let { clock() - it > SESSION_TIMEOUT_MS } == true

    fun addNewSession() {
        sessionStarted = true
    }

    fun onResumed() {
        pausedAt = null
    }

    fun onPaused() {
        pausedAt = clock()
    }

    companion object {
        const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L
    }
}
