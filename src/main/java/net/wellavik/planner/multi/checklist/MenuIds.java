package net.wellavik.planner.multi.checklist;

import ar.com.casamientos.launcher.R;

/**
 * Menus of the task detail screen.
 */
public final class MenuIds {

    public static final int taskDetail = R.menu.task_detail;

    private MenuIds() {
    }
}
