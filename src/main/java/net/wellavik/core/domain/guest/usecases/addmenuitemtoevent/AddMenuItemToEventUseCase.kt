/*
 * Adds a menu item to an event via GuestEventRepository.saveMenu and returns a Single of Result,
 * read as the caller's type T.
 */
package net.wellavik.core.domain.guest.usecases.addmenuitemtoevent

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface AddMenuItemToEventContract {
    fun <T : Any> execute(eventId: Int, title: String, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * The null menu id is what sets this apart from EditMenuItemToEventUseCase, which sends menuId to
 * the same saveMenu call.
 */
class AddMenuItemToEventUseCase(private val repository: GuestEventRepository) : AddMenuItemToEventContract {
    override fun <T : Any> execute(eventId: Int, title: String, type: KClass<T>) =
        repository.saveMenu(eventId, null, title, type).toResponse()
}
