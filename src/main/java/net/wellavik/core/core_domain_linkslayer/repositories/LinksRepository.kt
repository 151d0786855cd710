/*
 * Declares whether the server accepts an action, answered as a Boolean inside a Result.
 */
package net.wellavik.core.core_domain_linkslayer.repositories

import io.reactivex.Single
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface LinksRepository {
    fun checkLink(action: String): Single<Result<Boolean, CustomError>>
}
