/*
 * Lists guest groups via GuestRepository.getGroups, with each item read as the caller's type T and
 * the list wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.getgrouplist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetGroupListContract {
    fun <T : Any> execute(type: KClass<T>): Single<Result<List<T>, ErrorResponse>>
}

/**
 * Takes no id or filter; the one argument is the element type.
 */
class GetGroupListUseCase(private val repository: GuestRepository) : GetGroupListContract {
    override fun <T : Any> execute(type: KClass<T>) = repository.getGroups(type).toResponse()
}
