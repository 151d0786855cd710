package net.wellavik.core.core_domain_linkslayer.usecases

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface LinksUseCase {
    /**
     * Success(true) when the server accepts the action.
     */
    operator fun invoke(action: String): Single<Result<Boolean, ErrorResponse>>
}
