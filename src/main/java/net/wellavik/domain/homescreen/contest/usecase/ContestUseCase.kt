/*
 * Hands the contest card's request straight to ContestService; the result comes back unchanged,
 * with no mapping or caching here.
 */
package net.wellavik.domain.homescreen.contest.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ContestService
import net.wellavik.domain.homescreen.contest.ContestResult

class ContestUseCase(private val service: ContestService) {
    fun getContestResult(): Single<ContestResult> = service.getContestResult()
}
