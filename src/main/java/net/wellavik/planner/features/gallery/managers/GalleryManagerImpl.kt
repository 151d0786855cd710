/*
 * Turns Base64-encoded gallery messages into state and opens GalleryActivity. List messages store
 * items, and for the extended variant also a GalleryConfig. Item messages store the activity and
 * push a position into a throttled subject. Its subscriber then takes the items sharing the
 * selected item's type group, renumbers them from zero, and starts GalleryActivity at the remapped
 * position. A list message must come before an item message, or nothing opens.
 */
package net.wellavik.planner.features.gallery.managers

import android.app.Activity
import android.content.Intent
import android.util.Base64
import io.reactivex.subjects.PublishSubject
import net.wellavik.planner.features.gallery.activities.GalleryActivity
import net.wellavik.planner.features.gallery.models.GalleryConfig
import net.wellavik.planner.features.gallery.models.GalleryItem
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class GalleryManagerImpl : GalleryManager {
    override var isExtended: Boolean = false
    override var config: GalleryConfig? = null
    private var activity: Activity? = null
    private var items: List<GalleryItem>? = null
    private val selectionSubject = PublishSubject.create<Int>()

    /**
     * Item selections pass through throttleFirst with a 500 ms window, then open the gallery with the activity
     * stored by the latest item message.
     */
    init {
        selectionSubject
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { position ->
                activity?.let { openGalleryAt(it, position) }
            }
    }

    override fun dispatchData(type: String?, base64: String?, activity: Activity) {
        val decoded = String(Base64.decode(base64, Base64.DEFAULT))
        when (type) {
            "GALLERY_EXTENDED" -> try {
                // This is set before parsing, so a JSONException from the config getters leaves it
                // true while config and items keep their earlier values.
                isExtended = true
                val json = JSONObject(decoded)
                // The whole object is kept only as a marker that the key exists. The nested object
                // is read from it below.
                val customDimensions = if (json.has("customDimensions")) json else null
                config = GalleryConfig(
                    json.getBoolean("use_analytics"),
                    json.getString("contactar_url"),
                    json.getString("contactar_anchor"),
                    json.getBoolean("use_lead"),
                    json.getString("phone"),
                    json.getString("reduced"),
                    json.getString("path"),
                    json.getInt("id_empresa"),
                    customDimensions?.getJSONObject("customDimensions")
                )
                items = GalleryItem.fromJson(decoded, true).toList()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            "GALLERY" -> {
                isExtended = false
                items = GalleryItem.fromJson(decoded, false).toList()
            }
            "GALLERY_EXTENDED_ITEM", "GALLERY_ITEM" -> {
                this.activity = activity
                // The payload is the decimal position in items. It must be parsed here, since the
                // subject carries Int.
                selectionSubject.onNext(decoded.toInt())
            }
        }
    }

    private fun openGalleryAt(activity: Activity, position: Int) {
        items?.takeIf { it.isNotEmpty() }?.let { current ->
            openGallery(activity, mutableListOf<GalleryItem>()
                .let { it to current.resolveIndex(it, position) })
        }
    }

    /**
     * The selected item's type picks a group of types that are shown together. An unknown type
     * gives an empty list and 0, and any exception, such as an index out of range, also gives 0.
     * For example, with types photo, video, videorama, photo at positions 0 to 3 and index 2, the
     * group is videorama and photo. The list becomes positions 0, 2 and 3 renumbered to 0, 1 and
     * 2, and the result is 1.
     */
    private fun List<GalleryItem>.resolveIndex(filtered: MutableList<GalleryItem>, index: Int) =
        try {
            when (this[index].type) {
                VIDEORAMA, PHOTO -> mapOf(VIDEORAMA to "", PHOTO to "")
                VIDEO, EMBEDDED -> mapOf(VIDEO to "", EMBEDDED to "")
                TOUR -> mapOf(TOUR to "")
                else -> null
            }?.let { filterItems(filtered, it, index) } ?: 0
        } catch (_: Exception) {
            0
        }

    private fun List<GalleryItem>.filterItems(
        list: MutableList<GalleryItem>,
        includedTypes: Map<String, String>?,
        index: Int
    ) = run {
        var realPosition = 0
        var newPosition = 0
        forEach {
            if (it.type?.matchesFilter(includedTypes) == true) {
                // The match is by the item's stored position rather than its list index; the copy
                // added next gets realPosition as its new position.
                if (index == it.position) newPosition = realPosition
                list.add(
                    GalleryItem(
                        it.type, it.url, realPosition, it.thumbnail,
                        it.title, it.description, it.author, it.extraData
                    )
                )
                realPosition++
            }
        }
        newPosition
    }

    /**
     * Only the map's keys matter, and its values are unused. A null map lets every type pass.
     */
    private fun String.matchesFilter(map: Map<String, String>?) = map?.containsKey(this) ?: true

    private fun openGallery(activity: Activity, items: Pair<MutableList<GalleryItem>, Int>) {
        with(activity) {
            // Sends the filtered copies as an ArrayList together with the remapped start index.
            startActivity(
                Intent(this, GalleryActivity::class.java)
                    .putParcelableArrayListExtra("GalleryActivity\$GalleryItems", ArrayList(items.first))
                    .putExtra("GalleryActivity\$GalleryPosition", items.second)
            )
        }
    }

    companion object {
        private const val VIDEORAMA = "videorama"
        private const val PHOTO = "photo"
        private const val VIDEO = "video"
        private const val EMBEDDED = "embedded"
        private const val TOUR = "tour"
    }
}
