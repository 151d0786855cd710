/*
 * Serves the share countdown to domain callers from the remote user data source, which already
 * answers with a Result carrying a CustomError. The repository adds no call of its own: it makes
 * one remote request, then converts the type of the payload.
 */
package net.wellavik.core.core_domain_user.data.repositories

import net.wellavik.core.core_domain_user.data.datasources.RemoteUserDataSource
import net.wellavik.core.core_domain_user.domain.entities.sharecountdown.ShareCountdown
import net.wellavik.core.core_domain_user.domain.repositories.ShareCountdownRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter

class UserRepositoryImpl(
    private val remoteDS: RemoteUserDataSource,
) : ShareCountdownRepository, JsonConverter {
    override suspend fun getShareCountdown(): Result<ShareCountdown, CustomError> {
        val shareCountdownResult = remoteDS.getShareCountdown()
        // Only a Success payload is converted. A Failure is returned unchanged and keeps its
        // CustomError.
        return when (shareCountdownResult) {
            is Success ->
                Success(
                    shareCountdownResult.value.convert(ShareCountdown::class),
                )

            is Failure -> shareCountdownResult
        }
    }
}
