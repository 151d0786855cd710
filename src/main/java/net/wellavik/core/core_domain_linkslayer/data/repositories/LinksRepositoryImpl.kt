/*
 * Repository for link checks that adds no logic of its own. checkLink returns the remote data
 * source's Single as it is, so connectivity and HTTP status handling stay in that source.
 */
package net.wellavik.core.core_domain_linkslayer.data.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_linkslayer.data.datasources.remote.LinksRemoteDataSource
import net.wellavik.core.core_domain_linkslayer.repositories.LinksRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

class LinksRepositoryImpl(
    private val remoteDataSource: LinksRemoteDataSource
) : LinksRepository {

    override fun checkLink(action: String): Single<Result<Boolean, CustomError>> {
        return remoteDataSource.checkLink(action)
    }
}
