package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestlayer

/**
 * show tells whether home asks for the guest count now.
 */
class RemoteGuestLayerInfoEntity(
    val show: Boolean? = null,

    val guestCount: Int? = null
)
