package net.wellavik.domain.common.model

import com.google.gson.JsonElement

/**
 * Pairs raw show-tracking JSON with a parsed click entity, with value equality over both.
 */
class TrackingParamsEntity(
    val show: JsonElement?,
    val click: TrackClickEntity?
) {
    override fun equals(other: Any?) =
        this === other || (other is TrackingParamsEntity && show == other.show && click == other.click)

    /**
     * A null part counts as 0, so both null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = show?.hashCode() ?: 0
        result = 31 * result + (click?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackingParamsEntity(show=$show, click=$click)"
    }
}
