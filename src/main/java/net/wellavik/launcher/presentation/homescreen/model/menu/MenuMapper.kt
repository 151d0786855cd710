/*
 * Converts the domain menu tree into presentation models. A MenuEntity becomes a Menu with an
 * optional logout button and sections, each section's children become MenuItems, and each item
 * maps its submenu recursively.
 */
package net.wellavik.launcher.presentation.homescreen.model.menu

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.domain.homescreen.main.model.MenuEntity
import net.wellavik.domain.homescreen.main.model.MenuItemEntity
import net.wellavik.domain.homescreen.main.model.MenuSectionEntity
import net.wellavik.libraries.base.extensions.JsonConverter

fun MenuEntity.getToMenu(): Menu {
    return Menu(
        logoutButton = logoutButton?.getToMenuItem(),
        items = items?.map { it.getToMenuSection() }
    )
}

/**
 * A null submenu stays null and an empty list stays empty, and MenuItem's parcel marker keeps the
 * two apart.
 */
fun MenuItemEntity.getToMenuItem(): MenuItem {
    return MenuItem(
        title = title,
        icon = icon,
        url = url,
        badge = badge,
        submenu = submenu?.map { it.getToMenuItem() },
        trackingParams = trackingParams?.let {
            JsonConverter.fromJson(
                it,
                GoogleAnalyticsEvent::class
            ) as GoogleAnalyticsEvent
        }
    )
}

/**
 * Null children stay null rather than becoming an empty list.
 */
fun MenuSectionEntity.getToMenuSection(): MenuSection {
    return MenuSection(
        title = title,
        children = children?.map { it.getToMenuItem() }
    )
}
