package net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model

sealed class PostponementTaskUiModels {
    data class Info(val info: PostponementTaskInfoResponse) : PostponementTaskUiModels()

    /**
     * The postponed tasks are in the checklist now.
     */
    object Added : PostponementTaskUiModels()
}
