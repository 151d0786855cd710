/*
 * Menu item model; each field is nullable and defaults to null.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model

class RemoteMenuItemEntity(
    val id: Int? = null,

    val title: String? = null,

    val guestIds: List<Int>? = null
)
