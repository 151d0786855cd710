/*
 * Turns vendor team network data into a VendorTeamEntity in three steps. toEntity unwraps the
 * optional response. responseToEntity fills the counts, button fields, items and tracking, with
 * defaults for missing values. itemToEntity maps each VendorDataItem to a Vendor2. Only title
 * stays nullable, and the button texts default to empty strings.
 */
package net.wellavik.domain.homescreen.vendorteam

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.data.network.models.homescreen.VendorData
import net.wellavik.data.network.models.homescreen.VendorDataItem
import net.wellavik.data.network.models.homescreen.VendorResponse
import net.wellavik.libraries.base.extensions.JsonConverter

/**
 * Maps network DTOs (VendorData, VendorResponse, etc.) to domain entities.
 */
fun VendorData.toEntity(): VendorTeamEntity {
    // Without a response the card gets a null title, zero counts, empty button fields, no items
    // and no tracking.
    val responseObj = response ?: return VendorTeamEntity(null, 0, 0, "", "", emptyList(), null)
    return responseToEntity(responseObj)
}

fun responseToEntity(response: VendorResponse): VendorTeamEntity {
    val title = response.title
    // Each count is converted with toInt, and an absent one becomes 0: three hired vendors with no
    // total read as 3 of 0.
    val bookedVendorCount = response.hiredVendors?.toInt() ?: 0
    val totalVendorCount = response.totalVendors?.toInt() ?: 0
    val ctlButtonTitle = response.button?.title ?: ""
    val ctlButtonUrl = response.button?.url ?: ""
    // A null item list becomes an empty list.
    val items: List<Vendor2> = response.items?.map { itemToEntity(it) } ?: emptyList()
    val show = response.trackingParams?.show
    // The show JSON is parsed into an event only when it is present, otherwise tracking stays
    // null.
    val cardShowTracking: GoogleAnalyticsEvent? = if (show != null) {
        JsonConverter.fromJson(show, GoogleAnalyticsEvent::class)
    } else {
        null
    }
    return VendorTeamEntity(title, bookedVendorCount, totalVendorCount, ctlButtonTitle, ctlButtonUrl, items, cardShowTracking)
}

/**
 * url is filled from categoryUrl, the same source as categoryUrl. canAdd is copied without a
 * default, numFavorites defaults to 0, and every other text field defaults to an empty string.
 */
fun itemToEntity(item: VendorDataItem): Vendor2 =
    Vendor2(
        name = item.name ?: "",
        image = item.image ?: "",
        categoryUrl = item.categoryUrl ?: "",
        editUrl = item.editUrl ?: "",
        removeUrl = item.removeUrl ?: "",
        categoryId = item.categoryId ?: "",
        categoryIcon = item.categoryIcon ?: "",
        categoryDescription = item.categoryDescription ?: "",
        url = item.categoryUrl ?: "",
        categoryUrlTools = item.categoryUrlTools ?: "",
        canAdd = item.canAdd,
        numFavorites = item.numFavorites ?: 0,
    )
