package net.wellavik.core.core_domain_user.usecases.getuserprofile

import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserProfileV2
import net.wellavik.core.core_domain_user.domain.repositories.ShareCountdownRepository
import net.wellavik.core.core_domain_user.domain.repositories.UserProfileRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet
import kotlin.coroutines.cancellation.CancellationException

internal class GetUserProfileUseCaseImpl(
    private val repository: ShareCountdownRepository,
    private val repositoryV2: UserProfileRepository,

) : GetUserProfileUseCase {

    /**
     * Any throwable from the repository other than cancellation is rethrown as an ErrorResponse
     * that wraps it, so callers need to catch only that one type.
     */
    override suspend fun invoke(userId: String): UserProfileV2 {
        return try {
            repositoryV2.getUserProfile(userId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            throw e.toErrorResponse()
        }
    }

    /**
     * NoInternet stays distinct, and everything else is reported as Unexpected.
     */
    private fun Throwable.toErrorResponse(): ErrorResponse =
        when (this) {
            is NoInternet -> ErrorResponse.NoInternet(this)
            else -> ErrorResponse.Unexpected(this)
        }
}
