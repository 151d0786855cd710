/*
 * Fetches the friend list through InboxDomainRepository, converting each friend to the caller's
 * class and the failure side to ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.getfriendlist

import kotlin.reflect.KClass
import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.repositories.InboxDomainRepository

interface GetFriendListContract {
    fun <T : Any> execute(type: KClass<T>): Single<Result<List<T>, ErrorResponse>>
}

class GetFriendListUseCase(private val repository: InboxDomainRepository) : GetFriendListContract {
    /**
     * type picks the element class, and the list keeps the order the server sent.
     */
    override fun <T : Any> execute(type: KClass<T>) = repository.getFriends(type).toResponse()
}
