package net.wellavik.libraries.lib_design_system;

import ar.com.casamientos.launcher.R;

/**
 * The design system's layouts, inflated by the view bindings. The list item is gp_list_item,
 * because list_item is the launcher's more-menu row.
 */
public final class LayoutResources {

    public static final int card = R.layout.card;
    public static final int checkBoxItem = R.layout.check_box_item;
    public static final int emoji_form = R.layout.emoji_form;
    public static final int emojiItem = R.layout.emoji_item;
    public static final int image_only = R.layout.image_only;
    public static final int linear_group = R.layout.linear_group;
    public static final int listItem = R.layout.gp_list_item;
    public static final int loading = R.layout.loading;
    public static final int recycler = R.layout.recycler;
    public static final int recyclerContainer = R.layout.recycler_container;
    public static final int relative_content = R.layout.relative_content;
    public static final int text_row = R.layout.text_row;
}
