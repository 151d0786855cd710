/*
 * Re-exposes view ids of the launcher's generated R class as constants in the design-system
 * package, so its bindings look views up through one class. Each field holds the same int as the
 * R.id entry it copies, and every field name is spelled exactly as that id, mixing snake_case and
 * camelCase; a renamed layout id must be renamed here too, or this class stops compiling.
 */
package net.wellavik.libraries.lib_design_system;

import ar.com.casamientos.launcher.R;

/**
 * Ids of the views the design system's bindings look up.
 */
public final class ViewIds {

    public static final int actions_layout = R.id.actions_layout;
    public static final int badge = R.id.badge;
    public static final int caption = R.id.caption;
    /**
     * Written in camelCase because the id itself is checkBox; a snake_case name here would point
     * at no id.
     */
    public static final int checkBox = R.id.checkBox;
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int content_footer = R.id.content_footer;
    public static final int content_icon = R.id.content_icon;
    public static final int content_layout = R.id.content_layout;
    public static final int content_title = R.id.content_title;
    public static final int description = R.id.description;
    public static final int divider = R.id.divider;
    public static final int emoji = R.id.emoji;
    public static final int empty = R.id.empty;
    public static final int form_container = R.id.form_container;
    public static final int form_contents = R.id.form_contents;
    public static final int form_footer = R.id.form_footer;
    public static final int form_icon = R.id.form_icon;
    public static final int form_title = R.id.form_title;
    public static final int frame = R.id.frame;
    public static final int group_layout = R.id.group_layout;
    public static final int heading = R.id.heading;
    public static final int headline = R.id.headline;
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int input_field = R.id.input_field;
    public static final int label = R.id.label;
    public static final int leadingIcon = R.id.leadingIcon;
    public static final int leftImage = R.id.leftImage;
    public static final int price = R.id.price;
    public static final int progress = R.id.progress;
    /**
     * Shares its name with LayoutResources.recycler, but this holds a view id and that one a
     * layout id, so the two ints can't stand in for each other.
     */
    public static final int recycler = R.id.recycler;
    public static final int right_layout = R.id.right_layout;
    public static final int rootLayout = R.id.rootLayout;
    public static final int row_text = R.id.row_text;
    public static final int separator = R.id.separator;
    public static final int subtitle = R.id.subtitle;
    public static final int thumbnail = R.id.thumbnail;
    public static final int title = R.id.title;
}
