/*
 * Sets a vendor's booked state through MessagesDomainRepository, with toResponse converting the
 * failure side from CustomError to ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.conversationsstate.changebookingstate

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.repositories.MessagesDomainRepository

interface ChangeBookingStateContract {
    /**
     * Marks the conversation's vendor as booked, or no longer booked.
     */
    fun execute(vendorId: Int, booked: Boolean): Single<Result<Boolean, ErrorResponse>>
}

class ChangeBookingStateUseCase(private val repository: MessagesDomainRepository) : ChangeBookingStateContract {
    /**
     * The remote source sends booked as 1 or 0 to the vendor manager on the tools API.
     */
    override fun execute(vendorId: Int, booked: Boolean) = repository.setVendorBooked(vendorId, booked).toResponse()
}
