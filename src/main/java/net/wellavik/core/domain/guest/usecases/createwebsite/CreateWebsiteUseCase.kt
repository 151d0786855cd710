/*
 * Creates the wedding website from a WebsiteInfoInput via
 * GuestPreferencesRepository.createWeddingWebsite and hands back the WeddingWebsiteEntity inside a
 * Result.
 */
package net.wellavik.core.domain.guest.usecases.createwebsite

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.entities.inputs.WebsiteInfoInput
import net.wellavik.core.domain.guest.domain.entities.invitations.WeddingWebsiteEntity
import net.wellavik.core.domain.guest.domain.repositories.GuestPreferencesRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface CreateWebsiteContract {
    fun execute(input: WebsiteInfoInput): Single<Result<WeddingWebsiteEntity, ErrorResponse>>
}

/**
 * Unlike the KClass-typed use cases, the result type here is fixed to WeddingWebsiteEntity, so
 * callers pass no type argument.
 */
class CreateWebsiteUseCase(private val repository: GuestPreferencesRepository) : CreateWebsiteContract {
    override fun execute(input: WebsiteInfoInput) = repository.createWeddingWebsite(input).toResponse()
}
