package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

/**
 * An adapter whose swiped rows can come back: after UNDO with undo enabled, the next list it is
 * given is shown animated, so the restored row slides back in.
 */
interface UndoableAdapter {

    enum class SwipeAction { DONE, DELETE, UNDO }

    fun setSwipeAction(action: SwipeAction)

    fun setUndoEnabled(enabled: Boolean)
}
