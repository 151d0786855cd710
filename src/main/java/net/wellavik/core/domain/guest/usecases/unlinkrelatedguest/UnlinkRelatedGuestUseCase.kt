/*
 * Unlinks related guests from a guest through GuestRepository and converts the repository Result
 * into one whose error side is an ErrorResponse. execute handles a single id by wrapping it in a
 * one-element list and delegating to unlinkRelatedGuests. Both paths therefore share the same
 * stream-error folding and error mapping, whether one id or many are passed.
 */
package net.wellavik.core.domain.guest.usecases.unlinkrelatedguest

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.UnexpectedError
import net.wellavik.libraries.base.interfaces.JsonConverter

class UnlinkRelatedGuestUseCase(private val guestRepository: GuestRepository) : UnlinkRelatedGuestContract, JsonConverter {
    override fun execute(relatedGuestId: Int, guestId: Int): Single<Result<Boolean, ErrorResponse>> {
        // Example: execute(7, 3) calls unlinkRelatedGuests([7], 3).
        return unlinkRelatedGuests(listOf(relatedGuestId), guestId)
    }

    /**
     * This method is public, so callers can unlink several ids at once. The list goes to the
     * repository as given, with no check here for empty or duplicate entries.
     */
    fun unlinkRelatedGuests(relatedGuestIdList: List<Int>, guestId: Int): Single<Result<Boolean, ErrorResponse>> =
        guestRepository.unlinkRelatedGuests(relatedGuestIdList, guestId)
            .onErrorReturn { Failure(UnexpectedError(it)) }
            .map { result: Result<Boolean, CustomError> ->
                when (result) {
                    is Success -> result
                    is Failure -> Failure(mapError(result.error))
                }
            }

    /**
     * Any error other than NoInternet is reported as GuestNotUnlinked, including the
     * UnexpectedError produced by a failed stream.
     */
    private fun mapError(e: CustomError): ErrorResponse = when (e) {
        is NoInternet -> ErrorResponse.NoInternet(e)
        else -> UnlinkRelatedGuestErrorResponse.GuestNotUnlinked(e)
    }
}
