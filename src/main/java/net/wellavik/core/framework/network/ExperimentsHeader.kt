/*
 * Turns every feature flag into a Base64 header value. Each entry becomes a one-key map from its
 * name to toInt() as text, so a flag whose toInt() is 1 becomes {"exp":[{"name":"1"}]}. NO_WRAP
 * keeps the value on one line.
 */
package net.wellavik.core.framework.network

import android.util.Base64
import com.google.gson.Gson
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.base.extensions.toInt

interface ExperimentsHeader {

    companion object ExperimentsEncoder {
        fun encodeExperiments(flagSystemManager: FeatureConfig): String {
            val experiments = flagSystemManager.featureMap
                .mapValues { it.value.toInt().toString() }
                .map { (k, v) -> mapOf(k to v) }

            val allExperiments = mapOf("exp" to experiments)

            val json = Gson().toJson(allExperiments)
            return Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)
        }
    }
}
