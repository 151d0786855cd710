/*
 * The answer to a cover upload: the stored image's url, which may be null.
 */
package net.wellavik.domain.homescreen.profile.model

data class ProfileCoverImageEntity(val imageUrl: String?)
