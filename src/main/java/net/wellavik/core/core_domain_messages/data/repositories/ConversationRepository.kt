/*
 * Backs ConversationDomainRepository with RemoteMessagesApi. Archive and delete pass straight
 * through, read changes are reduced to the unread count, and concierge status JSON is converted to
 * the caller's class.
 */
package net.wellavik.core.core_domain_messages.data.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.RemoteMessagesApi
import net.wellavik.core.core_domain_messages.domain.repositories.ConversationDomainRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapValue
import net.wellavik.libraries.base.interfaces.JsonConverter

class ConversationRepository(private val remote: RemoteMessagesApi) : ConversationDomainRepository, JsonConverter {

    override fun setRead(conversationIds: List<Int>, read: Boolean): Single<Result<Int, CustomError>> =
        remote.setRead(conversationIds, read).map { result -> result.mapValue { it.unread ?: 0 } }

    override fun setArchived(conversationIds: List<Int>, archived: Boolean): Single<Result<Boolean, CustomError>> =
        remote.setArchived(conversationIds, archived)

    override fun deleteConversations(conversationIds: List<Int>): Single<Result<Boolean, CustomError>> =
        remote.deleteConversations(conversationIds)

    override fun <T : Any> getConciergeStatus(type: String, id: String, sessionId: String?, kClass: KClass<T>): Single<Result<T, CustomError>> =
        remote.getConciergeStatus(type, id, sessionId).map { result -> result.mapValue { it.convert(kClass) } }
}
