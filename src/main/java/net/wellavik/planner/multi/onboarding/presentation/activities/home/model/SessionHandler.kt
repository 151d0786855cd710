package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

import com.google.gson.Gson
import net.wellavik.libs.lib_preferences.providers.PreferencesStore

/**
 * Keeps the session onboarding signed in with until logout clears it (update(null)).
 */
interface SessionHandler {
    fun update(session: Session?)
    fun save(session: Session) = update(session)
    fun getCookie(): Session?
}

/** The session as the launcher reads it back. */
typealias AuthStore = SessionHandler

/** The session as logout clears it. */
typealias OnboardingCookies = SessionHandler

class PreferencesSessionHandler(private val preferences: PreferencesStore) : SessionHandler {
    override fun update(session: Session?) =
        preferences.putString(key = KEY, value = session?.let { Gson().toJson(it) })

    override fun getCookie(): Session? =
        preferences.getString(key = KEY)?.let { Gson().fromJson(it, Session::class.java) }

    private companion object {
        const val KEY = "onboardingSession"
    }
}
