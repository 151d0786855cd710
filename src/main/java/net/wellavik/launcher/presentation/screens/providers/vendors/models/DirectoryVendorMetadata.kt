/*
 * Every field is nullable or defaulted, so a page decoded from a partial response still builds.
 * The nested types split the page into its banner, suggest and spotlight blocks. A Banner always
 * carries a BannerLink. Suggest groups its near-by links under Near.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors.models

import net.wellavik.data.network.models.vendors.ProvidersTrackingParams
import net.wellavik.launcher.presentation.screens.providers.commons.model.DirectoryLink
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

/**
 * A page of the vendor directory: its vendors, the vendors suggested near by, the spotlighted
 * vendors, the banner, and the place searched.
 */
data class DirectoryVendorMetadata(
    val isBroadSearch: Boolean? = null,
    val pageTitle: String? = null,
    val totalItems: Int? = null,
    val sectorId: String? = null,
    val groupId: String? = null,
    val banner: Banner? = null,
    val items: List<Provider.Vendor>? = null,
    val suggest: Suggest? = null,
    val spotlight: Spotlight? = null,
    val location: Provider.City? = null,
    val geoPreferencesId: String? = null,
    val geozoneName: String? = null,
    val townName: String? = null,
    val regionName: String? = null,
    val trackingInfo: Any? = null,
    val trackImpressions: List<String>? = null
) {
    /**
     * link defaults to an empty BannerLink, so banner.link never needs a null check.
     */
    data class Banner(val title: String? = null, val icon: String? = null, val link: BannerLink = BannerLink())
    data class BannerLink(val title: String? = null, val url: String? = null)

    /**
     * Suggested vendors reuse Provider.Vendor. The button and the near-by entries reuse
     * DirectoryLink.
     */
    data class Suggest(
        val items: List<Provider.Vendor>? = null,
        val title: String? = null,
        val icon: String? = null,
        val button: DirectoryLink? = null,
        val near: Near? = null
    )
    data class Near(val title: String? = null, val items: List<DirectoryLink>? = null)

    data class Spotlight(val items: List<SpotlightItem>? = null)
    /**
     * SpotlightsAdapter shows mainPhoto, companyName and categoryName, and passes url and
     * trackingParams to trackVendorClick on a tap.
     */
    data class SpotlightItem(
        val companyId: String? = null,
        val companyName: String? = null,
        val categoryName: String? = null,
        val mainPhoto: String? = null,
        val url: String? = null,
        val trackingParams: ProvidersTrackingParams? = null
    )
}
