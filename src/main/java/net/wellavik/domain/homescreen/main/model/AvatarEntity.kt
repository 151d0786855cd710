package net.wellavik.domain.homescreen.main.model

/**
 * A partner's avatar: photo, or initial on a colour when there is none.
 */
data class AvatarEntity(val name: String?, val urlPhoto: String?, val colorHex: String?, val initial: String?)
