/*
 * Declares the domain operations that change conversations in bulk (read, archive and delete) plus
 * concierge status. Each returns a Single of Result with CustomError.
 */
package net.wellavik.core.core_domain_messages.domain.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface ConversationDomainRepository {
    /**
     * Emits the inbox's unread count after the change.
     */
    fun setRead(conversationIds: List<Int>, read: Boolean): Single<Result<Int, CustomError>>

    fun setArchived(conversationIds: List<Int>, archived: Boolean): Single<Result<Boolean, CustomError>>

    fun deleteConversations(conversationIds: List<Int>): Single<Result<Boolean, CustomError>>

    /**
     * kClass is the class the concierge JSON is converted into.
     */
    fun <T : Any> getConciergeStatus(type: String, id: String, sessionId: String?, kClass: KClass<T>): Single<Result<T, CustomError>>
}
