/*
 * Carries one sector under its group across a Parcel; every field is nullable, and the write order
 * must match the read order field for field.
 */
package net.wellavik.launcher.presentation.screens.providers.categories.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A sector shown under its category group.
 */
data class SubCategoryItem(
    val groupId: String?,
    val sectorId: String?,
    val title: String?,
    val highlighted: Boolean?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(groupId)
        dest.writeString(sectorId)
        dest.writeString(title)
        // writeValue keeps null apart from false, and readValue restores it; a plain boolean write
        // would lose the null.
        dest.writeValue(highlighted)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SubCategoryItem> {
        override fun createFromParcel(source: Parcel) = SubCategoryItem(
            source.readString(), source.readString(), source.readString(), source.readValue(Boolean::class.java.classLoader) as Boolean?
        )
        override fun newArray(size: Int) = arrayOfNulls<SubCategoryItem>(size)
    }
}
