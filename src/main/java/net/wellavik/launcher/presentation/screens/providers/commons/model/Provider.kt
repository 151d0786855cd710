/*
 * Groups the directory's read models as nested types: cities, vendors, suggestions, category
 * groups, filters and list wrappers. Almost every field is nullable with a null default, so
 * readers must handle missing values. Vendor is a plain class with mutable fields, so it has no
 * data-class equality or copy.
 */
package net.wellavik.launcher.presentation.screens.providers.commons.model

import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.data.network.models.vendors.ProvidersTrackingParams
import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup

/**
 * The vendors directory as the app reads it: cities, vendors, search suggestions, category groups
 * and filters.
 */
class Provider {

    /**
     * home and clickable are var, so a city can be changed in place after it is read.
     */
    data class City(
        val townId: String? = null,
        val townName: String? = null,
        val regionId: String? = null,
        val regionName: String? = null,
        val geozoneId: String? = null,
        var home: Boolean? = null,
        val geozoneName: String? = null,
        val geoPreferencesId: String? = null,
        val resultType: String? = null,
        val nearToMe: Boolean? = null,
        val removeFilters: Boolean? = null,
        var clickable: Boolean? = true
    ) {
        /**
         * Only an explicit false makes a city unclickable: null and true both read as clickable,
         * e.g. clickable = null gives isClickable true.
         */
        var isClickable: Boolean
            get() = clickable != false
            set(value) { clickable = value }
    }

    /**
     * Filled field by field after construction; it is not a data class, so two vendors are equal
     * only when they are the same object.
     */
    class Vendor {
        var companyId: String? = null
        var companyName: String? = null
        var companySummary: String? = null
        var categoryName: String? = null
        var townName: String? = null
        var provinceName: String? = null
        var mainPhoto: String? = null
        var images: Images? = null
        var outstanding: String? = null
        var numVideos: Int? = null
        var num3DTours: Int? = null
        var isFavorite: Boolean? = null
        var reviews: Reviews? = null
        var discount: Int? = null
        var numPromos: Int? = null
        var guests: String? = null
        var price: String? = null
        var priceText: String? = null
        var buttonUrl: String? = null
        var url: String? = null
        var availability: Availability? = null
        var trackingParams: ProvidersTrackingParams? = null
        var trackingClicks: String? = null
        var disposition: Boolean? = null
        var pinLocationText: String? = null
        var pinLocationIcon: String? = null
        var suggestButton: DirectoryLink? = null
        var suggestNearTitle: String? = null
        var suggestNearItem: Item? = null
        /**
         * The only field that is not nullable; it starts false.
         */
        var isVendorSnippetExpanded: Boolean = false
        var favoriteCategoryId: String? = null

        data class Images(val urlList: List<String>? = null, val link: ImagesLink? = null)
        data class ImagesLink(val background: String? = null, val title: String? = null, val icon: String? = null)
        data class Reviews(val reviewsRatio: Float? = null, val reviewsVisibleForVendor: Boolean? = null, val numReviews: String? = null)
        data class Availability(val label: String? = null)

        /**
         * Same rule as DirectoryLink: valid only with a non-empty title and URL; counter plays no
         * part.
         */
        data class Item(val title: String? = null, val counter: String? = null, val url: String? = null) {
            val isValid: Boolean get() = !title.isNullOrEmpty() && !url.isNullOrEmpty()
        }
    }

    data class Suggest(
        val type: String? = null,
        val display: String? = null,
        val id: String? = null,
        val groupId: String? = null,
        val sectorId: String? = null,
        val url: String? = null
    ) {
        /**
         * Each constant carries its lower-case string value, e.g. GROUP has value group.
         */
        enum class Type(val value: String) { GROUP("group"), SECTOR("sector") }
    }

    data class SuggestGroup(val items: List<Suggest?>? = null)

    /**
     * items defaults to an empty list rather than null, unlike the other wrappers here.
     */
    data class VendorCategoryGroup(val items: List<Category> = emptyList(), val trackingInfo: String? = null) {
        data class Category(
            val id: String? = null,
            val groupId: String? = null,
            val sectorId: String? = null,
            val thumb: String? = null,
            val title: String? = null,
            val descSector: String? = null,
            val subCategories: List<SubCategory>? = null,
            val highlighted: Boolean? = false
        )
        /**
         * Like Category, highlighted defaults to false rather than null.
         */
        data class SubCategory(val groupId: String? = null, val sectorId: String? = null, val title: String? = null, val highlighted: Boolean? = false)
    }

    data class VendorGroup(val items: List<Vendor>? = null)

    /**
     * The filter groups keep their own FilterGroup type, and trackingInfo travels with them.
     */
    data class Filters(val item: List<FilterGroup>? = null, val trackingInfo: NativeDataTracking? = null)

    data class CityGroup(val items: List<City>? = null)
}
