/*
 * Forwards the typed text to VendorRepository.getSuggests and converts the suggestions to the
 * caller's model.
 */
package net.wellavik.core.core_domain_vendor.usecases.getdirectorysuggests

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse

/**
 * The categories and sectors whose names match what the user typed.
 */
class GetDirectorySuggestsUseCase(private val repository: VendorRepository) {
    /**
     * query may be null, in which case no query parameter is sent; the JSON answer is then mapped
     * to type.
     */
    operator fun <T : Any> invoke(query: String?, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getSuggests(query).mapTo(type).toResponse()
}
