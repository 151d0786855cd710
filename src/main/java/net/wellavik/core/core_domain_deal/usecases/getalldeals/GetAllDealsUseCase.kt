package net.wellavik.core.core_domain_deal.usecases.getalldeals

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface GetAllDealsUseCase {
    /**
     * The deals come back converted to the caller's model through their JSON form.
     */
    fun <T : Any> execute(clazz: KClass<T>): Single<Result<T, ErrorResponse>>
}
