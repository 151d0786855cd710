package net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model

/**
 * The tasks the couple has let pass, offered to be added back.
 */
data class PostponementTaskInfoResponse(val title: String, val description: String, val tasks: List<String>)
