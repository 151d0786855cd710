/*
 * Envelope holding one optional RemoteUser, which is null when no user is present.
 */
package net.wellavik.core.core_domain_user.data.entities.userprofile

class RemoteUserProfileV2(
    val user: RemoteUser? = null
)
