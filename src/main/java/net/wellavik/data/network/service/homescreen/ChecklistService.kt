package net.wellavik.data.network.service.homescreen

import io.reactivex.Completable
import io.reactivex.Single
import net.wellavik.domain.homescreen.checklist.Checklist
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The home checklist card and the status of its tasks ("done" or "todo").
 */
interface ChecklistService {
    @GET("home/checklist")
    fun getChecklist(): Single<Checklist>

    @FormUrlEncoded
    @PUT("checklist/tasks/{taskId}/status")
    fun setStatus(@Path("taskId") taskId: Long, @Field("status") status: String): Completable
}
