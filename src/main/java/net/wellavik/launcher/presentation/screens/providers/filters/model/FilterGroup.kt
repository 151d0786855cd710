/*
 * Models a directory group and its sector filters; only Filter can travel in a Parcel, and it
 * carries a mutable current mark.
 */
package net.wellavik.launcher.presentation.screens.providers.filters.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A group of the directory with its sectors as filters, and how many vendors each holds.
 */
data class FilterGroup(
    val name: String? = null,
    val items: List<Filter>? = null,
    val groupId: String? = null,
    val sectorId: String? = null,
    val count: Int? = null
) {
    /**
     * current is a constructor property, so it is part of equals, hashCode and copy, and
     * setCurrent changes how a filter compares.
     */
    data class Filter(
        val name: String? = null,
        val groupId: String? = null,
        val sectorId: String? = null,
        val count: Int? = null,
        private var current: Boolean = false
    ) : Parcelable {

        val isCurrent: Boolean get() = current

        fun setCurrent(current: Boolean) { this.current = current }

        /**
         * Field order must match createFromParcel; count goes through writeValue to keep null, and
         * current goes as 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(groupId)
            dest.writeString(sectorId)
            dest.writeValue(count)
            dest.writeInt(if (current) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Filter> {
            override fun createFromParcel(source: Parcel) = Filter(
                source.readString(), source.readString(), source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?, source.readInt() == 1
            )
            override fun newArray(size: Int) = arrayOfNulls<Filter>(size)
        }
    }
}
