package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.table

/**
 * customType is the decoration type.
 */
class RemoteTableEntity(
    val id: Int? = null,

    val type: String? = null,

    val name: String? = null,

    val size: Int? = null,

    val customType: Int? = null,

    val guestIds: List<Int>? = null
)
