package net.wellavik.planner.features.gallery.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

/**
 * One slide of the gallery: a photo, video, videorama, embedded video, tour or article. A tour's
 * screenshot is its thumbnail; id is the position the slide is tracked under.
 */
class GalleryItem(
    val type: String?,
    val url: String?,
    val position: Int,
    val thumbnail: String?,
    val title: String?,
    val description: String?,
    val author: String?,
    val extraData: String?
) : Parcelable {

    val id: Int get() = position
    val screenshotUrl: String? get() = thumbnail

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(url)
        dest.writeInt(position)
        listOf(thumbnail, title, description, author, extraData).forEach(dest::writeString)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GalleryItem> {
            override fun createFromParcel(source: Parcel) = with(source) {
                GalleryItem(readString(), readString(), readInt(), readString(), readString(), readString(), readString(), readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<GalleryItem>(size)
        }

        /**
         * The items of a GALLERY payload (a JSON array), or of the "items" of a GALLERY_EXTENDED one;
         * a missing position is the index in the list.
         */
        fun fromJson(json: String, isExtended: Boolean): Array<GalleryItem> {
            val items = if (isExtended) JSONObject(json).getJSONArray("items") else JSONArray(json)
            return Array(items.length()) { index ->
                val item = items.getJSONObject(index)
                fun text(name: String) = item.optString(name).takeIf { item.has(name) && !item.isNull(name) }
                GalleryItem(
                    text("type"), text("url"), item.optInt("position", index), text("thumbnail"),
                    text("title"), text("description"), text("author"), text("extraData")
                )
            }
        }
    }
}
