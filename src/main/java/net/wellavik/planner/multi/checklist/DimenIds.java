package net.wellavik.planner.multi.checklist;

import ar.com.casamientos.launcher.R;

/**
 * Dimensions of the task detail screen.
 */
public final class DimenIds {

    public static final int itemSpacing = R.dimen.task_detail_item_spacing;

    private DimenIds() {
    }
}
