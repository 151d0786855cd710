/*
 * Holds a read-only user profile whose fields are all nullable and null by default, nesting
 * Avatar, Partner and Venue; region and city come as both an id and a name, while country has only
 * an id.
 */
package net.wellavik.core.core_domain_user.domain.entities.userprofile

class User(

    val id: Long? = null,
    val username: String? = null,
    val fullName: String? = null,
    val isUserMarried: Boolean? = null,
    val avatar: Avatar? = null,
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
    val partner: Partner? = null,
    val venue: Venue? = null

)
