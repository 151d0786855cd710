package net.wellavik.planner.multi.checklist;

import ar.com.casamientos.launcher.R;

/**
 * Drawables of the task detail screen.
 */
public final class DrawableIds {

    public static final int navigationIcon = R.drawable.ic_navigation_back;

    private DrawableIds() {
    }
}
