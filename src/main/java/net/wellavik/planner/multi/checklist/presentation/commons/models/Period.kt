package net.wellavik.planner.multi.checklist.presentation.commons.models

/**
 * The stretch before the wedding a task belongs to, e.g. "6 months before".
 */
data class Period(val id: Int, val text: String)
