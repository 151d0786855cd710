package net.wellavik.core.core_domain_review.data.model

import java.util.concurrent.TimeUnit

/**
 * How long after an install or update, and after "remind me later", the review prompt may show.
 */
object ReviewThresholds {
    fun installThreshold(): Long = TimeUnit.DAYS.toMillis(7)

    fun remindThreshold(): Long = TimeUnit.DAYS.toMillis(7)
}
