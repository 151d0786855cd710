package net.wellavik.planner.multi.checklist;

import ar.com.casamientos.launcher.R;

/**
 * Strings of the checklist and task detail screens.
 */
public final class StringIds {

    public static final int accListCollapseGroup = R.string.checklist_acc_collapse_group;
    public static final int accListExpandGroup = R.string.checklist_acc_expand_group;

    private StringIds() {
    }
}
