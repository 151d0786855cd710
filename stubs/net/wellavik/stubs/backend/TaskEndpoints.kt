package net.wellavik.stubs.backend

import java.time.LocalDate
import net.wellavik.stubs.backend.BackendStub.Response

/**
 * Stand-in endpoints of the checklist (user server: checklist/tasks..., checklist/budget; the home
 * card, under the app's vendors base: proveedores/home/checklist), its
 * postponed tasks (web server: checklist/postponed) and the vendor categories
 * (vendors/categories). Tasks are kept in memory with their status, note, linked budget item and
 * vendor category; new expenses join the budget. The list groups tasks by period. Dates are sent
 * as yyyy-MM-dd and read back in seconds (0 without a date). Postponed tasks wait apart until they
 * are added to the list. A task's banner follows its category. A task whose vendor category has a
 * hired vendor (the vendor manager's booking, BackendStub.hiredVendors) shows it.
 */
fun BackendStub.taskEndpoints() {
    class Task(
        val taskId: Int, var title: String, var description: String?, var date: String?, var periodId: Int?,
        var categoryId: Int, var isCompleted: Boolean = false, var note: String = "", var budgetId: Int? = null,
        var vendorCategoryId: Int? = null, val isPostponed: Boolean = false
    )
    val periods = listOf(1 to "12 months before", 2 to "6 months before", 3 to "1 month before")
    val categories = listOf(1 to "Venue", 2 to "Photography", 3 to "Accommodation", 4 to "Attire", 5 to "Music")
    val budgets = mutableMapOf(10 to Triple("Venue", 5000, 1000), 11 to Triple("Photography", 1200, 0))
    val vendorCategories = listOf(
        mapOf("categoryId" to 20, "title" to "Venues", "iconName" to "ic_venue"),
        mapOf("categoryId" to 21, "title" to "Photographers", "iconName" to "ic_camera")
    )
    val link = { title: String, url: String -> mapOf("title" to title, "url" to url) }
    val banners = mapOf(
        1 to mapOf("website" to mapOf("title" to "Your wedding website", "imageUrl" to "https://img.example/web.jpg", "button" to link("Create", "https://web.example/website"))),
        2 to mapOf("deals" to mapOf("title" to "Deals", "link" to link("All deals", "https://web.example/deals"), "deals" to emptyList<Any>())),
        3 to mapOf("accommodation" to mapOf("title" to "Rooms for your guests", "subtitle" to "Book near the venue", "zipCode" to "1000", "checkIn" to "", "checkOut" to "", "button" to link("Search", "https://booking.example/search"))),
        4 to mapOf("generic" to mapOf("title" to "Find your dress", "subtitle" to "Over 1,000 models", "image" to mapOf("url" to "https://img.example/dress.jpg"), "button" to link("See dresses", "https://web.example/dresses"))),
        5 to mapOf("button" to link("Listen to bands", "https://web.example/music"))
    )
    val noVendor = mapOf("imageUrl" to "", "name" to "", "location" to "", "numOfReviews" to 0, "rate" to -1, "url" to "")
    val tasks = linkedMapOf<Int, Task>()
    var nextId = 1
    fun add(title: String, periodId: Int?, categoryId: Int, date: String? = null, postponed: Boolean = false) =
        Task(nextId++, title, null, date, periodId, categoryId, isPostponed = postponed).also { tasks[it.taskId] = it }
    add("Book the venue", 1, 1)
    add("Hire the photographer", 1, 2)
    add("Reserve guest rooms", 2, 3)
    add("Buy the dress", 2, 4)
    add("Choose the band", 3, 5)
    val postponed = mutableListOf("Send save-the-dates" to 4, "Taste the menu" to 1)
    val tracking = { path: String -> mapOf("title" to "Checklist", "url" to "https://web.example/$path", "path" to path, "reduced" to path) }

    fun category(id: Int) = mapOf("id" to id, "text" to categories.first { it.first == id }.second)
    fun period(id: Int?) = periods.firstOrNull { it.first == id }?.let { mapOf("id" to it.first, "text" to it.second) }
    fun item(task: Task) = mapOf(
        "taskId" to task.taskId, "title" to task.title, "isCompleted" to task.isCompleted,
        "isPostponed" to task.isPostponed, "category" to category(task.categoryId)
    )
    fun taskDetail(task: Task) = mapOf(
        "taskId" to task.taskId, "title" to task.title, "description" to task.description.orEmpty(),
        "date" to (task.date?.let { LocalDate.parse(it).toEpochDay() * 86400 } ?: 0),
        "period" to (period(task.periodId) ?: mapOf("id" to 0, "text" to "")), "category" to category(task.categoryId), "note" to task.note,
        "isCompleted" to task.isCompleted, "banner" to banners[task.categoryId].orEmpty(),
        "relatedVendorCategoryState" to when (task.vendorCategoryId) { null -> "BUTTON"; in hiredVendors -> "VENDOR"; else -> "CATEGORY" },
        "relatedBudgetState" to if (task.budgetId == null) "BUTTON" else "CATEGORY"
    )
    fun detail(task: Task) = mapOf(
        "taskDetail" to taskDetail(task),
        "trackingInfo" to tracking("checklist/${task.taskId}"),
        "relatedVendorCategory" to (vendorCategories.firstOrNull { it["categoryId"] == task.vendorCategoryId } ?: mapOf("categoryId" to 0, "title" to "", "iconName" to "")).let {
            mapOf("id" to it["categoryId"], "title" to it["title"], "iconName" to it["iconName"], "boxTitle" to "Find ${it["title"]}",
                "boxSubtitle" to "Near you", "buttonLink" to link("Browse", "https://web.example/vendors/${it["categoryId"]}"),
                "vendor" to noVendor + hiredVendors[task.vendorCategoryId].orEmpty())
        },
        "relatedBudget" to (budgets[task.budgetId] ?: Triple("", 0, 0)).let { (name, estimated, paid) ->
            mapOf("category" to name, "estimatedCost" to mapOf("title" to "Estimated cost", "price" to estimated), "paid" to mapOf("title" to "Paid", "price" to paid))
        },
        "savedVendors" to mapOf("title" to "Saved vendors", "link" to link("See all", "https://web.example/saved"), "vendors" to emptyList<Any>()),
        "recommendedVendors" to mapOf("title" to "Recommended", "subtitle" to "", "button" to mapOf("url" to "https://web.example/search"),
            "items" to listOf(mapOf("name" to "Studio Luz", "location" to "Rosario", "imageUrl" to "https://img.example/luz.jpg", "url" to "https://web.example/vendors/luz"))),
        "relatedArticles" to mapOf("title" to "Articles", "viewAll" to mapOf("url" to "https://web.example/articles"),
            "articles" to listOf(mapOf("title" to "How to choose", "link" to "https://web.example/articles/choose"))),
        "searchMultileadVendors" to mapOf("title" to "", "imageUrl" to "", "link" to link("", ""))
    )
    fun found(request: BackendStub.Request, action: (Task) -> Response) =
        tasks[request.pathParams.getValue("taskId").toInt()]?.let(action) ?: Response(404, mapOf("error" to "no task"))
    fun saveTask(request: BackendStub.Request, task: Task?): Response {
        val form = request.form().mapValues { it.value.firstOrNull()?.takeIf { v -> v.isNotEmpty() } }
        val title = form["title"]
        val categoryId = form["categoryId"]?.toIntOrNull()
        val periodId = form["periodId"]?.toIntOrNull()
        if (title.isNullOrBlank() || categories.none { it.first == categoryId } || (period(periodId) == null && form["date"] == null)) {
            return Response(400, mapOf("error" to "title, category and a period or date are required"))
        }
        val saved = task ?: add(title, periodId, categoryId!!)
        saved.title = title; saved.description = form["description"]; saved.date = form["date"]
        saved.periodId = periodId; saved.categoryId = categoryId!!
        return Response(200, mapOf("task" to taskDetail(saved)))
    }

    route("GET", "checklist/tasks") {
        val groups = tasks.values.groupBy { it.periodId }.map { (periodId, items) ->
            mapOf("title" to (period(periodId)?.get("text") ?: "No period"), "subtitle" to "${items.count { it.isCompleted }}/${items.size}",
                "toast" to "${items.count { !it.isCompleted }} tasks to do", "items" to items.map(::item))
        }
        Response(200, mapOf(
            "header" to mapOf("totalTasks" to tasks.size, "completedTasks" to tasks.values.count { it.isCompleted }),
            "postponementBanner" to if (postponed.isEmpty()) null else mapOf("title" to "${postponed.size} tasks postponed", "buttonTitle" to "Add them"),
            "taskGroups" to groups,
            "trackingInfo" to tracking("checklist")
        ))
    }
    // The home checklist card: the progress and the first three tasks still to do; a task's key and
    // the card's action key are the site's pages of that task and of the checklist.
    route("GET", "proveedores/home/checklist") {
        Response(200, mapOf("completedCount" to tasks.values.count { it.isCompleted }, "totalCount" to tasks.size,
            "tasks" to tasks.values.filter { !it.isCompleted }.take(3).map {
                mapOf("id" to it.taskId, "key" to "$site/tools/TasksDetail?idTarea=${it.taskId}", "title" to it.title, "isCompleted" to false,
                    "dueDate" to it.date?.let { date -> LocalDate.parse(date).toEpochDay() * 86400 }, "category" to category(it.categoryId)["text"])
            },
            "addTaskText" to "Add a task", "buttonText" to "See the checklist", "actionKey" to "$site/tools/Tasks", "url" to "$site/tools/Tasks"))
    }
    route("GET", "checklist/budget") {
        Response(200, mapOf("header" to mapOf("title" to "Related expense", "subtitle" to "Link a budget item to this task", "newExpenseText" to "New expense"),
            "items" to budgets.map { (id, item) -> mapOf("id" to id, "category" to item.first, "estimatedCost" to item.second, "paid" to item.third) }))
    }
    route("POST", "checklist/budget") { request ->
        val form = request.form().mapValues { it.value.firstOrNull().orEmpty() }
        val cost = form["estimatedCost"]?.toIntOrNull()
        if (form["category"].isNullOrBlank() || cost == null || cost < 0) Response(400, mapOf("error" to "category and estimated cost are required"))
        else {
            val id = budgets.keys.max() + 1
            budgets[id] = Triple(form.getValue("category"), cost, 0)
            Response(200, mapOf("id" to id, "category" to form["category"], "estimatedCost" to cost, "paid" to 0))
        }
    }
    route("GET", "checklist/tasks/form") {
        Response(200, mapOf("categories" to categories.map { category(it.first) }, "periods" to periods.map { period(it.first) }))
    }
    route("POST", "checklist/tasks") { saveTask(it, null) }
    route("PUT", "checklist/tasks/{taskId}") { request -> found(request) { saveTask(request, it) } }
    route("GET", "checklist/tasks/{taskId}") { request -> found(request) { Response(200, detail(it)) } }
    route("DELETE", "checklist/tasks/{taskId}") { request -> found(request) { tasks.remove(it.taskId); Response(204) } }
    // The checklist and the home card (under the vendors base) set a task's status.
    for (base in listOf("", "proveedores/")) route("PUT", "${base}checklist/tasks/{taskId}/status") { request ->
        when (val status = request.form()["status"]?.firstOrNull()) {
            "done", "todo" -> found(request) { it.isCompleted = status == "done"; Response(204) }
            else -> Response(400, mapOf("error" to "status is done or todo"))
        }
    }
    route("PUT", "checklist/tasks/{taskId}/note") { request ->
        val text = request.form()["text"]?.firstOrNull()
        if (text.isNullOrBlank()) Response(400, mapOf("error" to "empty note")) else found(request) { it.note = text; Response(204) }
    }
    route("DELETE", "checklist/tasks/{taskId}/note") { request -> found(request) { it.note = ""; Response(204) } }
    route("PUT", "checklist/tasks/{taskId}/budget") { request ->
        val budgetId = request.form()["budgetId"]?.firstOrNull()?.toIntOrNull()
        if (budgetId !in budgets) Response(400, mapOf("error" to "unknown budget item"))
        else found(request) { it.budgetId = budgetId; Response(200, detail(it)) }
    }
    route("DELETE", "checklist/tasks/{taskId}/budget") { request -> found(request) { it.budgetId = null; Response(200, detail(it)) } }
    route("PUT", "checklist/tasks/{taskId}/vendorCategory") { request ->
        val categoryId = request.form()["categoryId"]?.firstOrNull()?.toIntOrNull()
        if (vendorCategories.none { it["categoryId"] == categoryId }) Response(400, mapOf("error" to "unknown vendor category"))
        else found(request) { it.vendorCategoryId = categoryId; Response(200, detail(it)) }
    }
    route("DELETE", "checklist/tasks/{taskId}/vendorCategory") { request ->
        // With a hired vendor, that vendor is unlinked (no longer booked) and the category stays.
        found(request) { if (hiredVendors.remove(it.vendorCategoryId) == null) it.vendorCategoryId = null; Response(200, detail(it)) }
    }
    route("GET", "checklist/postponed") {
        Response(200, mapOf("title" to "Tasks you let pass", "description" to "Add them to your checklist, dated from today",
            "tasks" to postponed.map { it.first }))
    }
    route("POST", "checklist/postponed") {
        if (postponed.isEmpty()) Response(400, mapOf("error" to "no postponed tasks"))
        else {
            postponed.forEach { (title, categoryId) -> add(title, null, categoryId, LocalDate.now().toString(), postponed = true) }
            postponed.clear()
            Response(204)
        }
    }
    route("GET", "vendors/categories") { Response(200, vendorCategories) }
}
