/*
 * Pairs a filter group title and its filters as an expandable list group, adding Gson-mapped name,
 * group, sector and count fields that are assigned after construction rather than passed in, plus
 * a local expanded flag.
 */
package net.wellavik.launcher.presentation.screens.providers.commons.model

import com.google.gson.annotations.SerializedName
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup

// ExpandableGroup title and list container...
class FilterGroupItem(title: String, items: List<FilterGroup.Filter>) : ExpandableGroup<FilterGroup.Filter>(title, items) {
    @SerializedName("name")
    var name: String? = null
    @SerializedName("groupId")
    var groupId: String? = null
    @SerializedName("sectorId")
    var sectorId: String? = null
    @SerializedName("count")
    var count: Int? = null

    var isExpanded: Boolean = false
}
