package net.wellavik.core.core_domain_locations.usecases.getcitylist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface GetCityListUseCase {
    /**
     * The towns of [countryId] whose name holds [query], each read as [type].
     */
    operator fun <T : Any> invoke(countryId: String, query: String, type: KClass<T>): Single<Result<List<T>, ErrorResponse>>
}
