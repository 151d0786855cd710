// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here): one
// in-memory instance holding the in-app defaults; fetch-and-activate has no server to reach, so it
// succeeds at once and the active values are the defaults, save those a test serves or the start
// sets (system property remoteconfig.<key>).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {

    private val defaults = mutableMapOf<String, Any?>()

    /** The values the console serves, set by a test; they win over the defaults. */
    val served = mutableMapOf<String, Any?>()

    /** Then those the start sets: system property `remoteconfig.<key>`. */
    private fun value(key: String) = if (key in served) served[key] else System.getProperty("remoteconfig.$key") ?: defaults[key]

    fun setDefaultsAsync(values: Map<String, Any?>): Task<Void?> {
        defaults.putAll(values)
        return Task(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Task(null)

    fun fetchAndActivate(): Task<Boolean> = Task(true)

    fun getBoolean(key: String): Boolean = value(key)?.toString().toBoolean()

    fun getString(key: String): String = value(key)?.toString() ?: ""

    /**
     * A finished task: listeners run at once.
     */
    class Task<T>(val result: T) {
        val isSuccessful: Boolean get() = true

        fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> = apply { listener(this) }
    }

    companion object {
        private val default by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = default
    }
}

class FirebaseRemoteConfigSettings private constructor(
    val minimumFetchIntervalInSeconds: Long,
    val fetchTimeoutInSeconds: Long,
) {
    class Builder {
        private var minimumFetchInterval = 43200L
        private var fetchTimeout = 60L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchInterval = seconds }

        fun setFetchTimeoutInSeconds(seconds: Long) = apply { fetchTimeout = seconds }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchInterval, fetchTimeout)
    }
}
