/*
 * Contract for reading the share countdown; execute suspends and yields either a ShareCountdown or
 * an ErrorResponse.
 */
package net.wellavik.core.core_domain_user.usecases.getsharecountdown

import net.wellavik.core.core_domain_user.domain.entities.sharecountdown.ShareCountdown
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface GetShareCountdownUseCase {
    suspend fun execute(): Result<ShareCountdown, ErrorResponse>
}
