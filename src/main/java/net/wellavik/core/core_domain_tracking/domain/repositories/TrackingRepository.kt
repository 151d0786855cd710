/*
 * Domain contract for sending tracking to the server; results arrive as RxJava Singles of Result
 * with a Boolean on success or a CustomError.
 */
package net.wellavik.core.core_domain_tracking.domain.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_tracking.domain.entities.SendInternalTrackingsInput
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface TrackingRepository {
    fun sendExperimentInfo(experiment: String, value: String, type: String): Single<Result<Boolean, CustomError>>

    fun sendInternalTracking(input: SendInternalTrackingsInput): Single<Result<Boolean, CustomError>>
}
