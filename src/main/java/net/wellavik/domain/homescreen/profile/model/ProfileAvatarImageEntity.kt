/*
 * The answer to an avatar upload: the stored image's url, which may be null.
 */
package net.wellavik.domain.homescreen.profile.model

data class ProfileAvatarImageEntity(val imageUrl: String?)
