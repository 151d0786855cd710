/*
 * Holds one provider category row for an expandable list: the ExpandableGroup base gets the
 * category title and the sub-category list as its children, while the other fields carry sector
 * data, display type, expansion state and tracking. Equality, hash and text form are written out
 * by hand and cover all eleven constructor properties.
 */
package net.wellavik.launcher.presentation.screens.providers.categories.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking

/**
 * The base is built from categoryTitle and subCategories, both null by default, so a category made
 * without them hands ExpandableGroup a null title and a null list.
 */
class ProvidersCategoryItem(
    val id: String? = null,
    val groupId: String? = null,
    val sectorId: String? = null,
    val thumb: String? = null,
    val categoryTitle: String? = null,
    val descSector: String? = null,
    val subCategories: List<SubCategoryItem>? = null,
    val highlighted: Boolean? = false,
    val type: CategoryItemType = CategoryItemType.ITEM,
    var isExpanded: Boolean = false,
    var trackingInfo: NativeDataTracking? = null
) :
// ExpandableGroup title and list container...
    ExpandableGroup<SubCategoryItem>(categoryTitle, subCategories) {
    /**
     * Marks the kind of row; an item is ITEM unless the caller passes another type.
     */
    enum class CategoryItemType {
        TOP_SEARCH_BOX,
        ITEM,
        BOTTOM_SEARCH_BOX
    }

    /**
     * Compares every property, including the mutable isExpanded and trackingInfo, so toggling
     * expansion on the same instance changes both its equality and its hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ProvidersCategoryItem) return false

        if (id != other.id) return false
        if (groupId != other.groupId) return false
        if (sectorId != other.sectorId) return false
        if (thumb != other.thumb) return false
        if (categoryTitle != other.categoryTitle) return false
        if (descSector != other.descSector) return false
        if (subCategories != other.subCategories) return false
        if (highlighted != other.highlighted) return false
        if (type != other.type) return false
        if (isExpanded != other.isExpanded) return false
        if (trackingInfo != other.trackingInfo) return false

        return true
    }

    /**
     * Folds each property with the usual 31 multiplier; nullable properties use Kotlin's null-safe
     * hashCode, which gives 0 for null, so all-null fields hash without error. Example: two items
     * differing only in isExpanded differ by 1 at that step, which becomes 31 after the final
     * multiply for trackingInfo.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + sectorId.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + categoryTitle.hashCode()
        result = 31 * result + descSector.hashCode()
        result = 31 * result + subCategories.hashCode()
        result = 31 * result + highlighted.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (if (isExpanded) 1 else 0)
        result = 31 * result + trackingInfo.hashCode()
        return result
    }

    override fun toString(): String =
        "ProvidersCategoryItem(id=$id, groupId=$groupId, sectorId=$sectorId, thumb=$thumb, categoryTitle=$categoryTitle, descSector=$descSector, subCategories=$subCategories, highlighted=$highlighted, type=$type, isExpanded=$isExpanded, trackingInfo=$trackingInfo)"
}
