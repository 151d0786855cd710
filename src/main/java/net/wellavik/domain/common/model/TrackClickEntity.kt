package net.wellavik.domain.common.model

import com.google.gson.annotations.SerializedName

class TrackClickEntity {
    @SerializedName(value = "data-track-c", alternate = ["dataTrackC", "category"])
    private var category: String? = null

    @SerializedName(value = "data-track-a", alternate = ["dataTrackA", "action"])
    private var action: String? = null

    @SerializedName(value = "data-track-l", alternate = ["dataTrackL", "label"])
    private var label: String? = null

    @SerializedName(value = "data-track-v", alternate = ["dataTrackV", "value"])
    private var value: Int? = null

    @SerializedName(value = "data-track-ni", alternate = ["dataTrackNi", "nonInteraction"])
    private var nonInteraction: Int? = null

    @SerializedName(value = "data-vendor-id", alternate = ["dataVendorId", "vendorId"])
    private var vendorId: String? = null

    @SerializedName(value = "data-href", alternate = ["dataHref", "href"])
    private var href: String? = null

    @SerializedName(value = "data-thumb-id", alternate = ["dataThumbId", "thumbId"])
    private var thumbId: String? = null

    @SerializedName(value = "data-origin-zone", alternate = ["dataOriginZone", "originZone"])
    var originZone: String? = null
        private set

    fun toGaScript(): String =
        "ga_trackEventAll('$category', '$action', '$label', $nonInteraction, $value);"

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
