package net.wellavik.domain.homescreen.main.model

/**
 * The signed-in user as the home screen gets it: messages, avatar, role, profile and menu.
 */
data class UserDataEntity(
    val isLogged: Boolean,
    val numMessages: Int?,
    val urlMessages: String?,
    val avatar: AvatarEntity?,
    val role: String?,
    val profileUrl: String?,
    val name: String?,
    val menu: List<MenuItemEntity>?,
)
