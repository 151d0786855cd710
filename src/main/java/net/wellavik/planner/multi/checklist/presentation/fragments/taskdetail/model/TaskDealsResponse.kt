package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model

import com.google.gson.annotations.SerializedName
import net.wellavik.planner.multi.checklist.presentation.commons.models.Deal

/**
 * The deals answer as the deals banner reads it.
 */
data class TaskDealsResponse(@SerializedName("items") val deals: List<Deal>)
