/*
 * Holds the fields of one click-tracking event, passes them between Android components through
 * Parcel, and renders them as a JavaScript call. The secondary constructor and writeToParcel must
 * handle the same fields in the same order, with a presence flag before each nullable Int. CREATOR
 * hands that constructor to the Parcelable machinery.
 */
package net.wellavik.launcher.presentation.homescreen.model.trackingparams

import android.os.Parcel
import android.os.Parcelable

internal data class TrackClick(
    val category: String?,
    val action: String?,
    val label: String?,
    val value: Int?,
    val nonInteraction: Int?,
    val vendorId: String?,
    val href: String?,
    val thumbId: String?,
    val originZone: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(category)
        writeString(action)
        writeString(label)

        // A flag of 1 comes before the number, and a flag of 0 stands alone. So value = 5 writes 1
        // then 5, while null writes only 0, and the constructor reads the flag first to decide
        // whether a second int follows.
        if (value != null) {
            writeInt(1)
            writeInt(value)
        } else {
            writeInt(0)
        }

        if (nonInteraction != null) {
            writeInt(1)
            writeInt(nonInteraction)
        } else {
            writeInt(0)
        }

        writeString(vendorId)
        writeString(href)
        writeString(thumbId)
        writeString(originZone)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The strings are escaped for single-quoted literals, but the Int fields are inserted bare, so
     * a null one appears as the JavaScript literal null.
     */
    fun getJavascript() =
        "ga_trackEventAll('${category.escapeJs()}', '${action.escapeJs()}', '${label.escapeJs()}', $nonInteraction, $value);"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackClick> {
            override fun createFromParcel(parcel: Parcel): TrackClick {
                return TrackClick(parcel)
            }

            override fun newArray(size: Int): Array<TrackClick?> {
                return arrayOfNulls(size)
            }
        }
    }
}

// Escapes text placed inside a single-quoted JavaScript string literal
internal fun String?.escapeJs(): String? =
    this?.replace("\\", "\\\\")
        ?.replace("'", "\\'")
        ?.replace("\n", "\\n")
        ?.replace("\r", "\\r")
