/*
 * Sends one experiment's name, value and type, answering with a Single of Result carrying
 * ErrorResponse failures.
 */
package net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface TrackExperimentInfoUseCase {
    operator fun invoke(experiment: String, value: String, type: String): Single<Result<Boolean, ErrorResponse>>
}
