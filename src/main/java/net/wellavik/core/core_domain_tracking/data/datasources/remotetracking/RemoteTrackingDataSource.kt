/*
 * Remote side of tracking: it sends either experiment info or one internal tracking, each as a
 * Single of Result holding a Boolean on success or a CustomError.
 */
package net.wellavik.core.core_domain_tracking.data.datasources.remotetracking

import io.reactivex.Single
import net.wellavik.core.core_domain_tracking.data.datasources.remotetracking.model.RemoteSendInternalTrackingsInput
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface RemoteTrackingDataSource {
    fun sendExperimentInfo(experiment: String, value: String, type: String): Single<Result<Boolean, CustomError>>

    fun sendInternalTracking(input: RemoteSendInternalTrackingsInput): Single<Result<Boolean, CustomError>>
}
