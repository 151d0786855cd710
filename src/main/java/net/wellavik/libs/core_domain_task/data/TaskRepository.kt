/*
 * Wraps the checklist endpoints as Rx Singles of Result, with CustomError as the error side. Each
 * answer becomes either its JSON body or true. For each request the implementation builds a
 * Retrofit service through HttpClient and hands it to NetworkManager.call together with a mapper.
 * Task calls go to userUrl and postponed-task calls go to webUrl.
 */
package net.wellavik.libs.core_domain_task.data

import com.google.gson.JsonElement
import io.reactivex.Single
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.call
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient

/**
 * The tasks of the checklist. Answers with content come back as JSON; the others as true.
 */
interface TaskRepository {
    /**
     * Lists and details come back as raw JSON for the use cases to parse.
     */
    fun getAllTasks(): Single<Result<JsonElement, CustomError>>
    fun getTaskDetail(taskId: Int): Single<Result<JsonElement, CustomError>>
    fun setCompleted(taskId: Int, isCompleted: Boolean): Single<Result<Boolean, CustomError>>
    fun deleteTask(taskId: Int): Single<Result<Boolean, CustomError>>
    fun addNote(taskId: Int, text: String): Single<Result<Boolean, CustomError>>
    fun deleteNote(taskId: Int): Single<Result<Boolean, CustomError>>
    fun linkBudget(taskId: Int, budgetId: Int): Single<Result<JsonElement, CustomError>>
    fun unlinkBudget(taskId: Int): Single<Result<JsonElement, CustomError>>
    fun linkCategory(taskId: Int, categoryId: Int): Single<Result<JsonElement, CustomError>>
    fun unlinkCategory(taskId: Int): Single<Result<JsonElement, CustomError>>
    fun getNewTaskForm(): Single<Result<JsonElement, CustomError>>
    fun getRelatedExpenses(): Single<Result<JsonElement, CustomError>>
    fun createExpense(category: String, estimatedCost: String): Single<Result<JsonElement, CustomError>>
    fun saveTask(taskId: Int?, title: String, description: String?, date: String?, periodId: Int?, categoryId: Int): Single<Result<JsonElement, CustomError>>
    fun getPostponedTaskInfo(): Single<Result<JsonElement, CustomError>>
    fun addPostponedTasks(): Single<Result<Boolean, CustomError>>
}

/**
 * A new service is made for each call, against the user server (tasks) or the web server
 * (postponed tasks).
 */
internal class TaskRepositoryImpl(
    private val httpClient: HttpClient,
    private val networkManager: NetworkManager,
    private val userUrl: String,
    private val webUrl: String,
) : TaskRepository {

    /**
     * The service is not cached, so every run of a request lambda creates a new service for
     * userUrl.
     */
    private fun api() = httpClient.createService(TaskApi::class.java, userUrl)

    /**
     * Mapper for answers with content. The mapped value must be a JsonElement; any other value, or
     * null, throws IllegalStateException with "empty answer".
     */
    private fun <T : Any> json(request: () -> Single<retrofit2.Response<T>>) =
        networkManager.call(request) { it as? JsonElement ?: throw IllegalStateException("empty answer") }

    /**
     * Mapper for answers without content: whatever call passes to the mapper becomes true, and the
     * body is ignored.
     */
    private fun <T> done(request: () -> Single<retrofit2.Response<T>>) = networkManager.call(request) { true }

    override fun getAllTasks() = json { api().getAllTasks() }
    override fun getTaskDetail(taskId: Int) = json { api().getTaskDetail(taskId) }
    override fun setCompleted(taskId: Int, isCompleted: Boolean) =
        done { api().setStatus(taskId, if (isCompleted) "done" else "todo") }
    override fun deleteTask(taskId: Int) = done { api().deleteTask(taskId) }
    override fun addNote(taskId: Int, text: String) = done { api().addNote(taskId, text) }
    override fun deleteNote(taskId: Int) = done { api().deleteNote(taskId) }
    /**
     * Budget and category link changes return JSON, while note, status and delete calls map to
     * true.
     */
    override fun linkBudget(taskId: Int, budgetId: Int) = json { api().linkBudget(taskId, budgetId) }
    override fun unlinkBudget(taskId: Int) = json { api().unlinkBudget(taskId) }
    override fun linkCategory(taskId: Int, categoryId: Int) = json { api().linkCategory(taskId, categoryId) }
    override fun unlinkCategory(taskId: Int) = json { api().unlinkCategory(taskId) }
    override fun getNewTaskForm() = json { api().getNewTaskForm() }
    override fun getRelatedExpenses() = json { api().getRelatedExpenses() }
    override fun createExpense(category: String, estimatedCost: String) = json { api().createExpense(category, estimatedCost) }

    /**
     * A null taskId creates the task; otherwise that task is edited.
     */
    override fun saveTask(taskId: Int?, title: String, description: String?, date: String?, periodId: Int?, categoryId: Int) =
        json {
            // For example, saveTask(null, ...) posts to checklist/tasks and saveTask(12, ...) puts
            // to checklist/tasks/12. Retrofit leaves a null description, date or periodId out of
            // the form.
            if (taskId == null) api().createTask(title, description, date, periodId, categoryId)
            else api().editTask(taskId, title, description, date, periodId, categoryId)
        }

    /**
     * Postponed tasks use PostponedTaskApi at webUrl, made per call in the same way as api().
     */
    override fun getPostponedTaskInfo() =
        json { httpClient.createService(PostponedTaskApi::class.java, webUrl).getPostponedTaskInfo() }

    /**
     * The answer carries no content, so it maps to true.
     */
    override fun addPostponedTasks() =
        done { httpClient.createService(PostponedTaskApi::class.java, webUrl).addPostponedTasks() }
}
