/*
 * Retrofit service that fetches the home contest result with GET home/contest as a Single.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.domain.homescreen.contest.ContestResult
import retrofit2.http.GET

interface ContestService {
    @GET("home/contest")
    fun getContestResult(): Single<ContestResult>
}
