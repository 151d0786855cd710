package net.wellavik.core.core_domain_updateapplayer.data.model

import java.util.concurrent.TimeUnit

/**
 * How long after a click on the update alert it may show again.
 */
object UpdateAppThresholdConfig {
    fun threshold(): Long = TimeUnit.DAYS.toMillis(7)
}
