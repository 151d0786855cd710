/*
 * A titled group of side-menu entries; either the title or the children may be null.
 */
package net.wellavik.domain.homescreen.main.model

data class MenuSectionEntity(val title: String?, val children: List<MenuItemEntity>?)
