/*
 * Holds one internal tracking as nested data: SingleTrack carries the platform, track type and
 * guid, ExtraData the insert zone, referrers and page type, and Fields the user's form answers.
 * Nothing here checks values, and a guid appears at all three levels with nothing keeping them
 * equal. Only the two newsletter fields are Ints; ids, phone and wedding date are plain strings.
 */
package net.wellavik.core.core_domain_tracking.domain.entities

/**
 * One internal tracking (a sign-up, for instance) with where it came from and the form's fields.
 */
data class SendInternalTrackingsInput(val singleTrack: SingleTrack) {

    data class SingleTrack(
        val platform: String,
        val trackType: String,
        val guid: String,
        val extraData: ExtraData,
        val fields: Fields
    )

    data class ExtraData(
        val insertZone: String,
        val guid: String,
        val referrerUrl: String,
        val referrer: String,
        val referrerReduced: String,
        val pageType: String
    )

    data class Fields(
        val guid: String,
        val email: String,
        val newsletter: Int,
        val partnersNewsletter: Int,
        val surname: String,
        val partnerName: String,
        val partnerSurname: String,
        val name: String,
        val phone: String,
        val address: String,
        val region: String,
        val cityId: String,
        val city: String,
        val countryId: String,
        val country: String,
        val phonePrefix: String,
        val role: String,
        val weddingDate: String
    )
}
