/*
 * Fetches one inbox page through InboxDomainRepository, read as the caller's class, with
 * toResponse converting the failure side to ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.getinbox

import kotlin.reflect.KClass
import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.repositories.InboxDomainRepository

interface GetInboxContract {
    /**
     * One page of a folder (all when null), narrowed by search, read as the caller's type.
     */
    fun <T : Any> execute(page: Int, search: String?, folderId: Int?, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

class GetInboxUseCase(private val repository: InboxDomainRepository) : GetInboxContract {
    override fun <T : Any> execute(page: Int, search: String?, folderId: Int?, type: KClass<T>) =
        repository.getInbox(page, search, folderId, type).toResponse()
}
