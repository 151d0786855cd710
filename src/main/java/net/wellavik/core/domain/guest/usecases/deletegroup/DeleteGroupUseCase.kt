/*
 * Deletes one guest group by id via GuestRepository.deleteGroup and wraps the repository's Boolean
 * in a Result.
 */
package net.wellavik.core.domain.guest.usecases.deletegroup

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface DeleteGroupContract {
    fun execute(groupId: Int): Single<Result<Boolean, ErrorResponse>>
}

/**
 * Groups are addressed by groupId alone, the same id EditGroupUseCase passes to saveGroup.
 */
class DeleteGroupUseCase(private val repository: GuestRepository) : DeleteGroupContract {
    override fun execute(groupId: Int) = repository.deleteGroup(groupId).toResponse()
}
