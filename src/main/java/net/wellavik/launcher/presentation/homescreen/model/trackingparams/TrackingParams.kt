/*
 * Pairs an optional show event with an optional click and parcels both. show goes through Java
 * serialization, while click is written as a presence flag followed by its own parcel fields.
 */
package net.wellavik.launcher.presentation.homescreen.model.trackingparams

import android.os.Parcel
import android.os.Parcelable
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

internal data class TrackingParams(
    val show: GoogleAnalyticsEvent?,
    val click: TrackClick?
) : Parcelable {

    /**
     * Reads in the same order that writeToParcel writes: the serialized show first, then the flag,
     * then the click fields only when the flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as GoogleAnalyticsEvent?,
        if (parcel.readInt() != 0) TrackClick.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeSerializable(show)
        if (click != null) {
            writeInt(1)
            click.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackingParams> {
            override fun createFromParcel(parcel: Parcel): TrackingParams {
                return TrackingParams(parcel)
            }

            override fun newArray(size: Int): Array<TrackingParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
