package net.wellavik.core.domain.guest.usecases.saveguest

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface SaveGuestContract {
    /**
     * Adds the guest when guestId is null, else edits it; guest has the fields of RemoteGuestInfoInput.
     */
    fun <T : Any> execute(guestId: Int?, guest: Any, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

class SaveGuestUseCase(private val repository: GuestRepository) : SaveGuestContract {
    override fun <T : Any> execute(guestId: Int?, guest: Any, type: KClass<T>) =
        repository.saveGuest(guestId, guest, type).toResponse()
}
