/*
 * Declares the contract for unlinking a related guest from another guest, which emits a Result of
 * Boolean. Its one error subtype, GuestNotUnlinked, takes only a CustomError as its cause.
 */
package net.wellavik.core.domain.guest.usecases.unlinkrelatedguest

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.CustomError

sealed class UnlinkRelatedGuestErrorResponse(cause: Throwable?) : ErrorResponse(cause) {
    class GuestNotUnlinked(cause: CustomError) : UnlinkRelatedGuestErrorResponse(cause)
}

interface UnlinkRelatedGuestContract {
    /**
     * relatedGuestId no longer comes with guestId.
     */
    fun execute(relatedGuestId: Int, guestId: Int): Single<Result<Boolean, ErrorResponse>>
}
