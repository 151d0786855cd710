/*
 * Renames a guest group via GuestRepository.saveGroup and returns the saved group, read as the
 * caller's type T, inside a Result.
 */
package net.wellavik.core.domain.guest.usecases.editgroup

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface EditGroupContract {
    fun <T : Any> execute(groupId: Int, name: String, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * Unlike the list, menu and table edits, this needs no event id: the group id and the new name are
 * all that saveGroup gets.
 */
class EditGroupUseCase(private val repository: GuestRepository) : EditGroupContract {
    override fun <T : Any> execute(groupId: Int, name: String, type: KClass<T>) =
        repository.saveGroup(groupId, name, type).toResponse()
}
