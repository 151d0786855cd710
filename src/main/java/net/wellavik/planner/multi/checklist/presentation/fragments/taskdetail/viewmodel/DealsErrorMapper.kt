/*
 * Turns any error thrown while loading deals into a successful Single holding
 * Failure(GetAllDealsError.Generic(error)), so the task detail view model's onErrorResumeNext
 * callers get the failure as a value instead of an error signal.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.viewmodel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import net.wellavik.core.core_domain_deal.usecases.getalldeals.GetAllDealsError
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDealsResponse

object DealsErrorMapper :
    Function<Throwable, SingleSource<out Result<TaskDealsResponse, ErrorResponse>>> {
    override fun apply(error: Throwable): SingleSource<out Result<TaskDealsResponse, ErrorResponse>> {
        return Single.just(Failure(GetAllDealsError.Generic(error)))
    }
}
