/*
 * Deletes a menu item from an event via GuestEventRepository.deleteMenu, sending the event id and
 * the menu id, and wraps the Boolean in a Result.
 */
package net.wellavik.core.domain.guest.usecases.deletemenu

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface DeleteMenuContract {
    fun execute(eventId: Int, menuId: Int): Single<Result<Boolean, ErrorResponse>>
}

/**
 * Both ids are Int, so eventId must stay first and menuId second; the compiler cannot catch a
 * swap.
 */
class DeleteMenuUseCase(private val repository: GuestEventRepository) : DeleteMenuContract {
    override fun execute(eventId: Int, menuId: Int) = repository.deleteMenu(eventId, menuId).toResponse()
}
