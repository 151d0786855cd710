package net.wellavik.core.core_domain_vendor.usecases.getdirectoryfilters

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse

/**
 * Where the filters are asked for: the sector or group and the place searched.
 */
data class GetDirectoryFiltersParams(
    val sectorId: Any?,
    val groupId: Any?,
    val townId: Any?,
    val regionId: Any?,
    val provinceId: Any?,
    val geoZoneId: Any?,
    val isBroadSearch: Boolean
)

/**
 * The filter groups offered for a sector or group in a place; parameters without a value are
 * left out of the request.
 */
class GetDirectoryFiltersUseCase(private val repository: VendorRepository) {
    fun <T : Any> execute(params: GetDirectoryFiltersParams, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        with(params) {
            repository.getFilters(
                mapOf(
                    "sectorId" to sectorId, "groupId" to groupId, "townId" to townId, "regionId" to regionId,
                    "provinceId" to provinceId, "geoZoneId" to geoZoneId, "isBroadSearch" to if (isBroadSearch) 1 else 0
                ).filterValues { it != null }.mapValues { it.value!! }
            )
        }.mapTo(type).toResponse()
}
