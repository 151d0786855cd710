/*
 * Gives the five account settings layouts fixed names, each a copy of its R.layout entry; a layout
 * renamed or removed stops this class compiling.
 */
package net.wellavik.planner.feature.user_settings;

import ar.com.casamientos.launcher.R;

/**
 * The account settings layouts, inflated by the view bindings.
 */
public final class UserSettingsLayouts {

    public static final int userSettingsEdit = R.layout.user_settings_edit;
    public static final int userSettingsFull = R.layout.user_settings_full;
    public static final int userSettingsItem = R.layout.user_settings_item;
    public static final int userSettingsMain = R.layout.user_settings_main;
    public static final int userSettingsScroll = R.layout.user_settings_scroll;
}
