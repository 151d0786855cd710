/*
 * Renames an existing menu item of an event via GuestEventRepository.saveMenu and returns it, read
 * as the caller's type T, inside a Result.
 */
package net.wellavik.core.domain.guest.usecases.editmenuitemtoevent

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface EditMenuItemToEventContract {
    fun <T : Any> execute(eventId: Int, menuId: Int, title: String, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * Makes the same saveMenu call as AddMenuItemToEventUseCase, but with menuId where adding sends
 * null; eventId and menuId are both Int, so their order matters.
 */
class EditMenuItemToEventUseCase(private val repository: GuestEventRepository) : EditMenuItemToEventContract {
    override fun <T : Any> execute(eventId: Int, menuId: Int, title: String, type: KClass<T>) =
        repository.saveMenu(eventId, menuId, title, type).toResponse()
}
