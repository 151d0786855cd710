/*
 * Holds click-tracking attributes read from JSON under any of three key spellings, and renders
 * category, action, label, non-interaction and value as a ga_trackEventAll call. Setters are
 * private, so values come only from reflection-based deserialization. Equality, hashing and
 * toString cover all nine properties.
 */
package net.wellavik.domain.common.model

import com.google.gson.annotations.SerializedName
import net.wellavik.launcher.presentation.homescreen.model.trackingparams.escapeJs

class TrackClickEntity {
    /**
     * Gson writes only the first name, "data-track-c", but reads any of the three. So
     * {"category":"x"} and {"dataTrackC":"x"} both fill this field, and every property below
     * follows the same scheme.
     */
    @SerializedName(value = "data-track-c", alternate = ["dataTrackC", "category"])
    var category: String? = null
        private set

    @SerializedName(value = "data-track-a", alternate = ["dataTrackA", "action"])
    var action: String? = null
        private set

    @SerializedName(value = "data-track-l", alternate = ["dataTrackL", "label"])
    var label: String? = null
        private set

    @SerializedName(value = "data-track-v", alternate = ["dataTrackV", "value"])
    var value: Int? = null
        private set

    @SerializedName(value = "data-track-ni", alternate = ["dataTrackNi", "nonInteraction"])
    var nonInteraction: Int? = null
        private set

    @SerializedName(value = "data-vendor-id", alternate = ["dataVendorId", "vendorId"])
    var vendorId: String? = null
        private set

    @SerializedName(value = "data-href", alternate = ["dataHref", "href"])
    var href: String? = null
        private set

    @SerializedName(value = "data-thumb-id", alternate = ["dataThumbId", "thumbId"])
    var thumbId: String? = null
        private set

    @SerializedName(value = "data-origin-zone", alternate = ["dataOriginZone", "originZone"])
    var originZone: String? = null
        private set

    /**
     * The three strings are escaped and quoted, while nonInteraction and value go in bare. With
     * nonInteraction 1 and value 3 the call ends in ", 1, 3);". A null number appears as the
     * literal null.
     */
    fun toGaScript(): String =
        "ga_trackEventAll('${category.escapeJs()}', '${action.escapeJs()}', '${label.escapeJs()}', $nonInteraction, $value);"

    /**
     * Compares all nine properties by value, in line with hashCode, so entities parsed from the
     * same attributes are equal.
     */
    override fun equals(other: Any?) =
        this === other || (other is TrackClickEntity
                && category == other.category
                && action == other.action
                && label == other.label
                && value == other.value
                && nonInteraction == other.nonInteraction
                && vendorId == other.vendorId
                && href == other.href
                && thumbId == other.thumbId
                && originZone == other.originZone)

    /**
     * Folds each property's hash in equals order with multiplier 31, counting null as 0; an
     * all-null entity hashes to 0.
     */
    override fun hashCode(): Int {
        var result = category?.hashCode() ?: 0
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (nonInteraction?.hashCode() ?: 0)
        result = 31 * result + (vendorId?.hashCode() ?: 0)
        result = 31 * result + (href?.hashCode() ?: 0)
        result = 31 * result + (thumbId?.hashCode() ?: 0)
        result = 31 * result + (originZone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackClickEntity(category=$category, action=$action, label=$label, value=$value, nonInteraction=$nonInteraction, vendorId=$vendorId, href=$href, thumbId=$thumbId, originZone=$originZone)"
    }
}
