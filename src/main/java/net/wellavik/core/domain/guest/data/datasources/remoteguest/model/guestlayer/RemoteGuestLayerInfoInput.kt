/*
 * Request body carrying the guest count saved from the guest layer.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestlayer

data class RemoteGuestLayerInfoInput(
    val guestCount: Int
)
