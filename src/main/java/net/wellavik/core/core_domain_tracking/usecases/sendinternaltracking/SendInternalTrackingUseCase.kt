/*
 * Sends one internal tracking; the Single delivers a Result whose failure is an ErrorResponse, not
 * the repository's CustomError.
 */
package net.wellavik.core.core_domain_tracking.usecases.sendinternaltracking

import io.reactivex.Single
import net.wellavik.core.core_domain_tracking.domain.entities.SendInternalTrackingsInput
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface SendInternalTrackingUseCase {
    operator fun invoke(input: SendInternalTrackingsInput): Single<Result<Boolean, ErrorResponse>>
}
