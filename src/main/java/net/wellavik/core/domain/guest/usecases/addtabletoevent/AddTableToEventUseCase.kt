/*
 * Adds a table to an event via GuestTableRepository.saveTable, handing each form value through
 * unchanged and returning a Single of Result in the caller's type.
 */
package net.wellavik.core.domain.guest.usecases.addtabletoevent

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestTableRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface AddTableToEventContract {
    fun <T : Any> execute(
        eventId: Int,
        tableType: String,
        name: String,
        size: Int,
        decorationType: Int?,
        type: KClass<T>
    ): Single<Result<T, ErrorResponse>>
}

/**
 * Sends null as the table id where EditTableUseCase sends tableId; decorationType may also be null
 * and is passed on as is, with no check of size or tableType here.
 */
class AddTableToEventUseCase(private val repository: GuestTableRepository) : AddTableToEventContract {
    override fun <T : Any> execute(
        eventId: Int,
        tableType: String,
        name: String,
        size: Int,
        decorationType: Int?,
        type: KClass<T>
    ) = repository.saveTable(eventId, null, tableType, name, size, decorationType, type).toResponse()
}
