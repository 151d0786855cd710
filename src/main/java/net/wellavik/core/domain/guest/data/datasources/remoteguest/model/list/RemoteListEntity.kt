/*
 * A guest list with its title and the ids of its guests.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.list

class RemoteListEntity(
    val id: Int? = null,

    val title: String? = null,

    val guestIds: List<Int>? = null
)
