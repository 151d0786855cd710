/*
 * Saves a profile by passing the user id and fields unchanged to
 * UserProfileRepository.updateUserProfile. It converts any throwable from that call into an
 * ErrorResponse before rethrowing it, so callers catch a single error type.
 */
package net.wellavik.core.core_domain_user.usecases.saveuserprofile

import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.domain.repositories.ShareCountdownRepository
import net.wellavik.core.core_domain_user.domain.repositories.UserProfileRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.interfaces.JsonConverter

class SaveUserProfileUseCaseImpl(
    private val repository: ShareCountdownRepository,
    private val repositoryV2: UserProfileRepository
) : SaveUserProfileUseCase, JsonConverter {

    override suspend fun invoke(userId: String, values: UpdateUserFields) {
        try {
            repositoryV2.updateUserProfile(userId, values)
        } catch (e: Throwable) {
            throw e.toErrorResponse()
        }
    }

    /**
     * A NoInternet failure becomes ErrorResponse.NoInternet. Every other throwable becomes
     * ErrorResponse.Unexpected. Both keep the original throwable as their argument.
     */
    fun Throwable.toErrorResponse(): ErrorResponse =
        when (this) {
            is NoInternet -> ErrorResponse.NoInternet(this)
            else -> ErrorResponse.Unexpected(this)
        }
}
