/*
 * Lists the menu items of one event via GuestEventRepository.getMenus, with each item read as the
 * caller's type T and wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.getmenulist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetMenuListContract {
    fun <T : Any> execute(eventId: Int, type: KClass<T>): Single<Result<List<T>, ErrorResponse>>
}

/**
 * Menus are fetched per event; the same repository also handles the menu saves and deletes.
 */
class GetMenuListUseCase(private val repository: GuestEventRepository) : GetMenuListContract {
    override fun <T : Any> execute(eventId: Int, type: KClass<T>) = repository.getMenus(eventId, type).toResponse()
}
