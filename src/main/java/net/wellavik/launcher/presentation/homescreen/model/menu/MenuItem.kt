/*
 * Carries one menu entry and its nested submenu across a Parcel. writeToParcel writes the fields
 * in a fixed order and recurses into each child. createFromParcel reads them back in exactly that
 * order, so the two methods must change together.
 */
package net.wellavik.launcher.presentation.homescreen.model.menu

import android.os.Parcel
import android.os.Parcelable
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

data class MenuItem(
    var title: String?,
    var icon: String?,
    var url: String?,
    var badge: Int,
    val submenu: List<MenuItem>?,
    val trackingParams: GoogleAnalyticsEvent?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeString(url)
        parcel.writeInt(badge)
        // A 1/0 marker tells the reader whether a submenu follows
        if (submenu != null) {
            parcel.writeInt(1)
            // Example: two leaf children are encoded as 1, then 2, then each child's full record,
            // each ending its own submenu with a 0 marker.
            parcel.writeInt(submenu.size)
            submenu.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // writeSerializable needs GoogleAnalyticsEvent to be Serializable. A null value is read
        // back as null.
        parcel.writeSerializable(trackingParams)

    }

    class Creator : Parcelable.Creator<MenuItem> {
        override fun createFromParcel(source: Parcel): MenuItem {
            return MenuItem(
                title = source.readString(),
                icon = source.readString(),
                url = source.readString(),
                badge = source.readInt(),
                submenu = if (source.readInt() != 0) {
                    val size = source.readInt()
                    val submenu = ArrayList<MenuItem>(size)
                    for (i in 0 until size) {
                        // Each child is read recursively and consumes its whole nested record
                        // before the next sibling starts.
                        submenu.add(CREATOR.createFromParcel(source))
                    }
                    submenu
                } else {
                    null
                },
                trackingParams = source.readSerializable() as GoogleAnalyticsEvent?
            )
        }

        override fun newArray(size: Int): Array<MenuItem?> = Array<MenuItem?>(size) { null }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuItem> = Creator()
    }
}
