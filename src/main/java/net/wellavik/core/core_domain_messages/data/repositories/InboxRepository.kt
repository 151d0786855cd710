/*
 * Backs InboxDomainRepository with RemoteMessagesApi. Inbox pages and friends are converted to
 * classes the caller chooses through JsonConverter, and payment updates pass through unchanged.
 */
package net.wellavik.core.core_domain_messages.data.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.RemoteMessagesApi
import net.wellavik.core.core_domain_messages.domain.repositories.InboxDomainRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapValue
import net.wellavik.libraries.base.interfaces.JsonConverter

class InboxRepository(private val remote: RemoteMessagesApi) : InboxDomainRepository, JsonConverter {

    override fun <T : Any> getInbox(page: Int, search: String?, folderId: Int?, kClass: KClass<T>): Single<Result<T, CustomError>> =
        remote.getConversations(page, search, folderId).map { result -> result.mapValue { it.convert(kClass) } }

    override fun <T : Any> getFriends(kClass: KClass<T>): Single<Result<List<T>, CustomError>> =
        remote.getFriends().map { result -> result.mapValue { friends -> friends.map { it.convert(kClass) } } }

    override fun updatePayment(conversationId: Int, paymentToken: String): Single<Result<Boolean, CustomError>> =
        remote.updatePayment(conversationId, paymentToken)
}
