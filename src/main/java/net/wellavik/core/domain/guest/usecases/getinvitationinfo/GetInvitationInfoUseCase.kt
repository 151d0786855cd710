/*
 * Fetches invitation info from InvitationRepository, the only use case here that uses that
 * repository, and returns it as the caller's type T in a Result.
 */
package net.wellavik.core.domain.guest.usecases.getinvitationinfo

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.InvitationRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetInvitationInfoContract {
    fun <T : Any> execute(type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * Takes no id; the only argument is the result type.
 */
class GetInvitationInfoUseCase(private val repository: InvitationRepository) : GetInvitationInfoContract {
    override fun <T : Any> execute(type: KClass<T>) = repository.getInvitationInfo(type).toResponse()
}
