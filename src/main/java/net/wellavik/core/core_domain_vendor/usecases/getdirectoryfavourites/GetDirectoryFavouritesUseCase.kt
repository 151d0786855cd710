/*
 * Fetches the user's favourite vendors via VendorRepository.getFavourites, which takes no
 * arguments.
 */
package net.wellavik.core.core_domain_vendor.usecases.getdirectoryfavourites

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse

/**
 * The user's favourite vendors, grouped by category.
 */
class GetDirectoryFavouritesUseCase(private val repository: VendorRepository) {
    /**
     * The raw JSON is mapped to the caller's type, and a CustomError failure surfaces as an
     * ErrorResponse.
     */
    operator fun <T : Any> invoke(type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getFavourites().mapTo(type).toResponse()
}
