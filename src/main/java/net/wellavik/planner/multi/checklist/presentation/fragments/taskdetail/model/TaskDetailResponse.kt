/*
 * Data classes that describe the task detail answer. It holds the task, tracking data and a
 * budget, plus blocks for the related vendor category, saved and recommended vendors, articles,
 * and a vendor search. Every field is non-null, so each block has to be present to build one.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model

import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.planner.multi.checklist.presentation.commons.models.Budget
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskDetail

/**
 * The task detail answer: the task and what the screen shows around it.
 */
data class TaskDetailResponse(
    val taskDetail: TaskDetail,
    val trackingInfo: NativeDataTracking,
    val relatedVendorCategory: RelatedVendorCategory,
    val relatedBudget: Budget,
    val savedVendors: SavedVendors,
    val recommendedVendors: RecommendedVendors,
    val relatedArticles: RelatedArticles,
    val searchMultileadVendors: SearchMultileadVendors,
) {
    /**
     * Link pairs a label with an address, while Url carries only the address.
     */
    data class Link(val title: String, val url: String)

    data class Url(val url: String)

    /**
     * A vendor of the saved or recommended lists.
     */
    data class VendorItem(val name: String, val location: String, val imageUrl: String, val url: String)

    /**
     * Vendor holds the rating and review count that the related vendor category's box carries.
     */
    data class Vendor(val imageUrl: String, val name: String, val location: String, val numOfReviews: Int, val rate: Int, val url: String)

    /**
     * rate is in hundredths of a star; a negative rate means the vendor has none.
     */
    data class RelatedVendorCategory(
        val id: Int,
        val title: String,
        val iconName: String,
        val boxTitle: String,
        val boxSubtitle: String,
        val buttonLink: Link,
        val vendor: Vendor,
    )

    /**
     * SavedVendors and RecommendedVendors share the VendorItem type, which both vendor adapters
     * take.
     */
    data class SavedVendors(val title: String, val link: Link, val vendors: List<VendorItem>)

    data class RecommendedVendors(val title: String, val subtitle: String, val button: Url, val items: List<VendorItem>)

    /**
     * Article is nested here, and ArticlesAdapter imports it through this path.
     */
    data class RelatedArticles(val title: String, val viewAll: Url, val articles: List<Article>) {
        data class Article(val title: String, val link: String)
    }

    data class SearchMultileadVendors(val title: String, val imageUrl: String, val link: Link)
}
