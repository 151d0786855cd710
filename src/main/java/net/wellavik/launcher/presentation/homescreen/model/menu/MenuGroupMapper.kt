/*
 * Builds a MenuGroup from a domain menu item. Each submenu child goes through getToMenuItem, and
 * the tracking data is parsed into a GoogleAnalyticsEvent.
 */
package net.wellavik.launcher.presentation.homescreen.model.menu

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.domain.homescreen.main.model.MenuItemEntity
import net.wellavik.libraries.base.extensions.JsonConverter

fun MenuItemEntity.getToMenuGroup(): MenuGroup {
    return MenuGroup(
        titleMenu = title,
        icon = icon,
        url = url,
        badge = badge,
        submenu = submenu?.map { it.getToMenuItem() },
        trackingParams = trackingParams?.let {
            // Null tracking data gives null trackingParams. Otherwise the cast to a non-null type
            // fails if fromJson returns null or another type.
            JsonConverter.fromJson(
                it,
                GoogleAnalyticsEvent::class
            ) as GoogleAnalyticsEvent
        },
        isExpanded = false,
    )
}
