/*
 * Creates a guest group through GuestRepository, converting its error type to ErrorResponse with
 * toResponse.
 */
package net.wellavik.core.domain.guest.usecases.addgroup

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface AddGroupContract {
    /**
     * type picks the class the new group is read into.
     */
    fun <T : Any> execute(name: String, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

class AddGroupUseCase(private val repository: GuestRepository) : AddGroupContract {
    /**
     * Passing null as groupId makes saveGroup always create, never update.
     */
    override fun <T : Any> execute(name: String, type: KClass<T>) = repository.saveGroup(null, name, type).toResponse()
}
