/*
 * Fetches the RSVP request form as a RequestFormEntity via
 * GuestPreferencesRepository.getRequestForm and wraps it in a Result.
 */
package net.wellavik.core.domain.guest.usecases.getrsvprequestform

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.entities.RequestFormEntity
import net.wellavik.core.domain.guest.domain.repositories.GuestPreferencesRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetRsvpRequestFormContract {
    fun execute(): Single<Result<RequestFormEntity, ErrorResponse>>
}

/**
 * GetTrackingInfoForShareScreenUseCase makes the same getRequestForm call and keeps only its
 * trackingInfo.
 */
class GetRsvpRequestFormUseCase(private val repository: GuestPreferencesRepository) : GetRsvpRequestFormContract {
    override fun execute() = repository.getRequestForm().toResponse()
}
