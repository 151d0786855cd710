/*
 * Plays a confetti effect on a KonfettiView at most once per key, recording a boolean flag under a
 * derived preference key in PreferencesStore. showConfetti builds the key, checks the flag, stores
 * it and then starts the effect; hasViewed and markViewed read and write that flag.
 */
package net.wellavik.launcher.presentation.homescreen.widget

import android.graphics.Color
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

/**
 * Muestra confeti una sola vez por clave, guardando en preferencias que ya se ha visto.
 */
internal class ConfettiHelper {

    companion object {

        /**
         * A null key counts as already viewed, so a caller without a key never gets confetti.
         */
        fun hasViewed(key: String?, preferencesProvider: PreferencesStore): Boolean {
            return key?.let {
                preferencesProvider.getBoolean(
                    key = it
                )
            } ?: true
        }

        /**
         * Returns null when showing is off or no key is given. Otherwise it adds a prefix, so
         * "promo" becomes "preferences_confetti_viewed_promo".
         */
        fun buildPreferenceKey(shouldShow: Boolean, key: String?): String? {
            if (!shouldShow || key == null) return null
            return "preferences_confetti_viewed_$key"
        }

        fun showConfetti(
            view: KonfettiView?,
            shouldShow: Boolean,
            key: String?,
            preferencesProvider: PreferencesStore
        ) {
            val prefKey = buildPreferenceKey(shouldShow, key)

            val alreadyViewed = prefKey?.let { hasViewed(prefKey, preferencesProvider) } ?: true
            if (prefKey == null || alreadyViewed) return

            // The flag is stored before anything is drawn, so the key counts as seen even when
            // view is null.
            markViewed(key = prefKey, preferencesProvider = preferencesProvider)

            view
                ?.apply {
                    build()
                        ?.addColors(
                            Color.parseColor("#19B5BC"),
                            Color.parseColor("#FFAC5A"),
                            Color.parseColor("#EAC448"),
                            Color.parseColor("#F76C6F"),
                            Color.parseColor("#48964D")
                        )
                        ?.setDirection(0.0, 359.0)
                        ?.setSpeed(1f, 5f)
                        ?.setFadeOutEnabled(true)
                        ?.setTimeToLive(2500L)
                        ?.addShapes(
                            Shape.RECT,
                            Shape.CIRCLE
                        )
                        ?.addSizes(Size(12))
                        ?.setPosition(-50f, width + 50f, -50f, -50f)
                        ?.streamFor(150, 2500L)
                }
        }

        fun markViewed(key: String?, preferencesProvider: PreferencesStore) {
            if (key != null) {
                preferencesProvider.putBoolean(
                    key = key,
                    value = true
                )
            }
        }
    }
}
