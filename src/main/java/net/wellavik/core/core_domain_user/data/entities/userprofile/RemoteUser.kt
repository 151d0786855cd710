/*
 * Flat nullable profile of a user, covering identity, wedding details, location ids and names, and
 * nested partner and venue objects.
 */
package net.wellavik.core.core_domain_user.data.entities.userprofile

class RemoteUser(
    val id: Long? = null,
    val username: String? = null,
    val fullName: String? = null,
    val isUserMarried: Boolean? = null,
    val avatar: RemoteAvatar? = null,
    val role: String? = null,
    val aboutMe: String? = null,
    val weddingDate: Long? = null,
    val celebrationStartTime: String? = null,
    val celebrationEndTime: String? = null,
    val guestCount: Int? = null,
    val aboutMyWedding: String? = null,
    val phoneNumber: String? = null,
    val estimatedCost: String? = null,
    val countryId: Int? = null,
    val regionId: Int? = null,
    val regionName: String? = null,
    val cityId: Int? = null,
    val cityName: String? = null,
    val partner: RemotePartner? = null,
    val venue: RemoteVenue? = null
)
