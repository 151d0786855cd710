/*
 * Holds the color resource ids of the task detail screen under short names, and the private
 * constructor keeps the class from being instantiated.
 */
package net.wellavik.planner.multi.checklist;

import ar.com.casamientos.launcher.R;

/**
 * Colors of the task detail screen.
 */
public final class ColorIds {

    public static final int highlight = R.color.task_detail_highlight;
    public static final int inactive = R.color.task_detail_inactive;
    public static final int noteBackground = R.color.task_detail_note_background;
    public static final int snackbarBackground = R.color.snackbar_background;

    private ColorIds() {
    }
}
