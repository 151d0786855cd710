/*
 * The only deal opt-in failure apart from no connection. It always carries a cause.
 */
package net.wellavik.core.core_domain_deal.usecases.subscribedeals

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class SubscribeDealsError : ErrorResponse() {
    class Generic(override val cause: Throwable) : SubscribeDealsError()
}
