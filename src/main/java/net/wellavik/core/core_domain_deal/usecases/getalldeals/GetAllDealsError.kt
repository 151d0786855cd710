/*
 * The only deals-fetch failure apart from no connection. It always carries a cause.
 */
package net.wellavik.core.core_domain_deal.usecases.getalldeals

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class GetAllDealsError : ErrorResponse() {
    class Generic(override val cause: Throwable) : GetAllDealsError()
}
