/*
 * Turns the remote deals payload into the domain deals entity and passes subscription requests
 * straight through to the remote data source. getAllDeals converts only a Success value, replacing
 * nullable remote fields with non-null defaults. A Failure is re-emitted unchanged, so the caller
 * receives the same CustomError the data source produced.
 */
package net.wellavik.core.core_domain_deal.data.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_deal.data.datasources.remote.RemoteDealsDataSource
import net.wellavik.core.core_domain_deal.data.datasources.remote.model.RemoteDealsResponseEntity
import net.wellavik.core.core_domain_deal.domain.entities.DealsResponseEntity
import net.wellavik.core.core_domain_deal.domain.repositories.DealsRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Link
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

class DealsRepositoryImpl(
    private val remoteDataSource: RemoteDealsDataSource
) : DealsRepository {

    /**
     * Errors do not reach the Single as exceptions; they travel as Failure values, so the when has
     * to handle both Result branches.
     */
    override fun getAllDeals(): Single<Result<DealsResponseEntity, CustomError>> =
        remoteDataSource.fetchDeals()
            .map { result ->
                when (result) {
                    is Success -> Success(result.value.toEntity())
                    is Failure -> result
                }
            }

    override fun subscribeDeals(dealIds: List<Int>): Single<Result<Any, CustomError>> {
        return remoteDataSource.optInDeals(dealIds)
    }

    // region mapping helpers
    private fun RemoteDealsResponseEntity.toEntity(): DealsResponseEntity =
        DealsResponseEntity(
            title = this.title.orEmpty(),
            description = this.description.orEmpty(),
            link = Link(),
            items = this.deals?.map {
                // A missing id becomes -1 and missing text fields become empty strings. A null
                // deals list yields an empty items list rather than null, and the link is always a
                // default Link().
                with(it) {
                    DealsResponseEntity.Item(
                        id = this.id ?: -1,
                        name = this.name.orEmpty(),
                        title = this.title.orEmpty(),
                        description = this.description.orEmpty(),
                        imageUrl = this.imageUrl.orEmpty()
                    )
                }
            }.orEmpty()
        )
    // endregion
}
