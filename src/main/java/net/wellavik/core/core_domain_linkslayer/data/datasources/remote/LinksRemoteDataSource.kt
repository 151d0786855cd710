package net.wellavik.core.core_domain_linkslayer.data.datasources.remote

import io.reactivex.Single
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

/**
 * Contract for checking an action string remotely, with the outcome reported as a Result rather
 * than thrown.
 */
interface LinksRemoteDataSource {
    fun checkLink(action: String): Single<Result<Boolean, CustomError>>
}
