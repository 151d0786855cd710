package net.wellavik.planner.multi.checklist.presentation.commons.models

/**
 * A task category; the category filter matches tasks on text.
 */
data class Category(val id: Int, val text: String)
