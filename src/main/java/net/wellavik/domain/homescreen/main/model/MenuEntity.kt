package net.wellavik.domain.homescreen.main.model

/**
 * The user side menu: its sections and the logout button.
 */
data class MenuEntity(val logoutButton: MenuItemEntity?, val items: List<MenuSectionEntity>?)
