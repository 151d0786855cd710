/*
 * Gathers layout resource ids under short names so that Java code can refer to them in one place,
 * and the class cannot be instantiated.
 */
package net.wellavik.planner.multi.checklist;

import ar.com.casamientos.launcher.R;

/**
 * Layouts the checklist's Java bindings inflate.
 */
public final class LayoutIds {

    public static final int checklistBannerInput = R.layout.checklist_banner_input;
    public static final int checklistCardImage = R.layout.checklist_card_image;
    public static final int checklistEditText = R.layout.checklist_edit_text;
    public static final int checklistIconRow = R.layout.checklist_icon_row;
    public static final int checklistPhotoCard = R.layout.checklist_photo_card;
    public static final int checklistTitle = R.layout.checklist_title;
    /**
     * These two field names put item first, while their resource names put primary and secondary
     * last.
     */
    public static final int primarySectionItem = R.layout.checklist_section_primary;
    public static final int secondarySectionItem = R.layout.checklist_section_secondary;

    private LayoutIds() {
    }
}
