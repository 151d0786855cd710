/*
 * Collects editable profile values as mutable fields that all default to null, so a caller can
 * fill in only what changes; unlike the profile User, guestCount is a String, times are named
 * event rather than celebration, and a venue is just an id.
 */
package net.wellavik.core.core_domain_user.domain.entities.userprofile

class UpdateUserFields(
    var username: String? = null,
    var fullName: String? = null,
    var partnerName: String? = null,
    var partnerRole: String? = null,
    var role: String? = null,
    var aboutMe: String? = null,
    var weddingDate: Long? = null,
    var eventStartTime: String? = null,
    var eventEndTime: String? = null,
    var countryId: Int? = null,
    var regionId: Int? = null,
    var cityId: Int? = null,
    var guestCount: String? = null,
    var aboutMyWedding: String? = null,
    var phoneNumber: String? = null,
    var estimatedCost: String? = null,
    var venueId: Int? = null
)
