/*
 * Declares the domain calls for inbox pages, friends and payment updates. The inbox and friend
 * calls return whatever class the caller passes as kClass.
 */
package net.wellavik.core.core_domain_messages.domain.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface InboxDomainRepository {
    fun <T : Any> getInbox(page: Int, search: String?, folderId: Int?, kClass: KClass<T>): Single<Result<T, CustomError>>

    fun <T : Any> getFriends(kClass: KClass<T>): Single<Result<List<T>, CustomError>>

    fun updatePayment(conversationId: Int, paymentToken: String): Single<Result<Boolean, CustomError>>
}
