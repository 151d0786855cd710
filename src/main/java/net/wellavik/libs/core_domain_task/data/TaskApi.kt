package net.wellavik.libs.core_domain_task.data

import com.google.gson.JsonElement
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The checklist API of the user server. Answers are read as JSON and turned into the caller's
 * model by the use cases.
 */
interface TaskApi {

    @GET("checklist/tasks")
    fun getAllTasks(): Single<Response<JsonElement>>

    @GET("checklist/tasks/{taskId}")
    fun getTaskDetail(@Path("taskId") taskId: Int): Single<Response<JsonElement>>

    /**
     * status is "done" or "todo".
     */
    @FormUrlEncoded
    @PUT("checklist/tasks/{taskId}/status")
    fun setStatus(@Path("taskId") taskId: Int, @Field("status") status: String): Single<Response<Unit>>

    @DELETE("checklist/tasks/{taskId}")
    fun deleteTask(@Path("taskId") taskId: Int): Single<Response<Unit>>

    @FormUrlEncoded
    @PUT("checklist/tasks/{taskId}/note")
    fun addNote(@Path("taskId") taskId: Int, @Field("text") text: String): Single<Response<Unit>>

    @DELETE("checklist/tasks/{taskId}/note")
    fun deleteNote(@Path("taskId") taskId: Int): Single<Response<Unit>>

    @FormUrlEncoded
    @PUT("checklist/tasks/{taskId}/budget")
    fun linkBudget(@Path("taskId") taskId: Int, @Field("budgetId") budgetId: Int): Single<Response<JsonElement>>

    @DELETE("checklist/tasks/{taskId}/budget")
    fun unlinkBudget(@Path("taskId") taskId: Int): Single<Response<JsonElement>>

    @FormUrlEncoded
    @PUT("checklist/tasks/{taskId}/vendorCategory")
    fun linkCategory(@Path("taskId") taskId: Int, @Field("categoryId") categoryId: Int): Single<Response<JsonElement>>

    @DELETE("checklist/tasks/{taskId}/vendorCategory")
    fun unlinkCategory(@Path("taskId") taskId: Int): Single<Response<JsonElement>>

    /**
     * The budget items a task can be linked to.
     */
    @GET("checklist/budget")
    fun getRelatedExpenses(): Single<Response<JsonElement>>

    /**
     * Adds an item to the budget; the answer is the item with its id.
     */
    @FormUrlEncoded
    @POST("checklist/budget")
    fun createExpense(@Field("category") category: String, @Field("estimatedCost") estimatedCost: String): Single<Response<JsonElement>>

    @GET("checklist/tasks/form")
    fun getNewTaskForm(): Single<Response<JsonElement>>

    /**
     * date is yyyy-MM-dd; a task needs a date or a period. Fields left null are not sent.
     */
    @FormUrlEncoded
    @POST("checklist/tasks")
    fun createTask(
        @Field("title") title: String,
        @Field("description") description: String?,
        @Field("date") date: String?,
        @Field("periodId") periodId: Int?,
        @Field("categoryId") categoryId: Int,
    ): Single<Response<JsonElement>>

    @FormUrlEncoded
    @PUT("checklist/tasks/{taskId}")
    fun editTask(
        @Path("taskId") taskId: Int,
        @Field("title") title: String,
        @Field("description") description: String?,
        @Field("date") date: String?,
        @Field("periodId") periodId: Int?,
        @Field("categoryId") categoryId: Int,
    ): Single<Response<JsonElement>>
}

/**
 * The web server's checklist pages: the tasks of the weeks the couple has let pass.
 */
interface PostponedTaskApi {

    @GET("checklist/postponed")
    fun getPostponedTaskInfo(): Single<Response<JsonElement>>

    /**
     * Puts the postponed tasks back into the list, dated from today.
     */
    @POST("checklist/postponed")
    fun addPostponedTasks(): Single<Response<Unit>>
}
