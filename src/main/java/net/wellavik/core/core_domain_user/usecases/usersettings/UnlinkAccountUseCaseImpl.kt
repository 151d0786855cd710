/*
 * Unlinks an account by forwarding to SettingsRepository.setSettingsFlag, and rethrows every
 * failure except cancellation as an ErrorResponse.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet
import kotlin.coroutines.cancellation.CancellationException

internal class UnlinkAccountUseCaseImpl(
    private val repository: SettingsRepository
) : UnlinkAccountUseCase {

    override suspend operator fun invoke(userId: String, accountType: Int) {
        try {
            repository.setSettingsFlag(userId, accountType)
        } catch (e: CancellationException) {
            // Cancellation is rethrown as is, so coroutine cancellation still propagates instead
            // of being wrapped as Unexpected.
            throw e
        } catch (e: Throwable) {
            throw e.toErrorResponse()
        }
    }

    /**
     * A NoInternet failure keeps its own kind; any other throwable becomes Unexpected.
     */
    fun Throwable.toErrorResponse(): ErrorResponse = when (this) {
        is NoInternet -> ErrorResponse.NoInternet(this)
        else -> ErrorResponse.Unexpected(this)
    }
}
