package net.wellavik.core.core_domain_auth.usecases.recoverpass

import io.reactivex.Single

interface RecoverPassUseCase {
    /**
     * Emits once the reset email is sent; a failed request is an error of the Single.
     */
    operator fun invoke(email: String): Single<Unit>
}
