package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters

import net.wellavik.planner.multi.checklist.presentation.commons.models.Deal

/**
 * The deals of the deals banner; a deal just accepted (isChecked) says so under its title.
 */
class DealsAdapter : RowAdapter<Deal>({ it.title }, { if (it.isChecked) "\u2713 ${it.description}" else it.description })
