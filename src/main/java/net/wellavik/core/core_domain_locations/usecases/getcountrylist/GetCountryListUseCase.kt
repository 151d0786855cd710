package net.wellavik.core.core_domain_locations.usecases.getcountrylist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface GetCountryListUseCase {
    /**
     * The countries a user can register in, each read as [type].
     */
    operator fun <T : Any> invoke(type: KClass<T>): Single<Result<List<T>, ErrorResponse>>
}
