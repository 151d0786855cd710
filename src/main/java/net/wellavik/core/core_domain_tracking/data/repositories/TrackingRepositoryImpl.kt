/*
 * Repository over the remote data source alone: both methods forward their arguments unchanged and
 * return its Single. Errors therefore stay CustomError here and are mapped to ErrorResponse only
 * in the use cases. This class caches and retries nothing.
 */
package net.wellavik.core.core_domain_tracking.data.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_tracking.data.datasources.remotetracking.RemoteTrackingDataSource
import net.wellavik.core.core_domain_tracking.domain.entities.SendInternalTrackingsInput
import net.wellavik.core.core_domain_tracking.domain.repositories.TrackingRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

class TrackingRepositoryImpl(
    private val remoteDataSource: RemoteTrackingDataSource
) : TrackingRepository {

    override fun sendExperimentInfo(experiment: String, value: String, type: String): Single<Result<Boolean, CustomError>> =
        remoteDataSource.sendExperimentInfo(experiment, value, type)

    override fun sendInternalTracking(input: SendInternalTrackingsInput): Single<Result<Boolean, CustomError>> =
        remoteDataSource.sendInternalTracking(input)
}
