/*
 * Declares opting in to one deal by its id, answered with an untyped success value.
 */
package net.wellavik.core.core_domain_deal.usecases.subscribedeals

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface SubscribeDealsUseCase {
    fun execute(dealId: Int): Single<Result<Any, ErrorResponse>>
}
