/*
 * Collects the string resource ids of the checklist and task detail screens under short field
 * names. Nothing is computed, and the private constructor blocks instances. Field names do not
 * always follow the resource names, so search by the resource on the right when tracing a string.
 */
package net.wellavik.planner.multi.checklist;

import ar.com.casamientos.launcher.R;

/**
 * Strings of the checklist and task detail screens.
 */
public final class StringIds {

    /**
     * These two are the only resources here with the checklist prefix. The rest start with
     * task_detail or tracking_task_detail.
     */
    public static final int accListCollapseGroup = R.string.checklist_acc_collapse_group;
    public static final int accListExpandGroup = R.string.checklist_acc_expand_group;
    /**
     * Cancel, save, delete and confirm each point at their own task_detail resource, so changing
     * one label leaves the others as they are.
     */
    public static final int actionContentDescription = R.string.task_detail_action;
    public static final int cancelButton = R.string.task_detail_cancel;
    public static final int saveButton = R.string.task_detail_save;
    public static final int deleteButton = R.string.task_detail_delete;
    public static final int confirmButton = R.string.task_detail_confirm;
    public static final int deleteNoteButton = R.string.task_detail_delete_note;
    public static final int noteTitle = R.string.task_detail_note_title;
    public static final int notePlaceholder = R.string.task_detail_note_placeholder;
    public static final int confirmationTitle = R.string.task_detail_confirmation_title;
    public static final int deleteTaskMessage = R.string.task_detail_delete_task_message;
    /**
     * The first and second confirmation messages are separate resources, so each can be worded on
     * its own.
     */
    public static final int firstConfirmationMessage = R.string.task_detail_first_confirmation_message;
    public static final int secondConfirmationMessage = R.string.task_detail_second_confirmation_message;
    public static final int markComplete = R.string.task_detail_mark_complete;
    public static final int markedComplete = R.string.task_detail_marked_complete;
    public static final int navigationContentDescription = R.string.task_detail_navigation;
    /**
     * This field name carries a checklist prefix, but its resource is
     * task_detail_add_vendor_category_title.
     */
    public static final int checklistAddVendorCategoryTitle = R.string.task_detail_add_vendor_category_title;
    public static final int vendorSearchTitle = R.string.task_detail_vendor_search_title;
    public static final int vendorSearchSubtitle = R.string.task_detail_vendor_search_subtitle;
    /**
     * The empty title and description are resources separate from the search title and subtitle
     * above.
     */
    public static final int vendorSearchEmptyTitle = R.string.task_detail_vendor_search_empty_title;
    public static final int vendorSearchEmptyDescription = R.string.task_detail_vendor_search_empty_description;
    /**
     * Each error field maps to a task_detail_error resource with the same suffix, for example
     * errorSaveNote to task_detail_error_save_note.
     */
    public static final int errorUpdateStatus = R.string.task_detail_error_update_status;
    public static final int errorDeleteTask = R.string.task_detail_error_delete_task;
    public static final int errorSaveNote = R.string.task_detail_error_save_note;
    public static final int errorDeleteNote = R.string.task_detail_error_delete_note;
    public static final int errorAcceptDeal = R.string.task_detail_error_accept_deal;
    public static final int errorAddBudget = R.string.task_detail_error_add_budget;
    public static final int errorLoadVendorCategories = R.string.task_detail_error_load_vendor_categories;
    public static final int errorSelectVendorCategory = R.string.task_detail_error_select_vendor_category;
    public static final int errorLoadDetail = R.string.task_detail_error_load_detail;
    /**
     * From here on, every field starts with trackDetail and every resource with
     * tracking_task_detail, which keeps these strings apart from the task_detail ones above.
     */
    public static final int trackDetailEditNote = R.string.tracking_task_detail_edit_note;
    public static final int trackDetailAddNote = R.string.tracking_task_detail_add_note;
    public static final int trackDetailDeleteNote = R.string.tracking_task_detail_delete_note;
    public static final int trackDetailItemDeleted = R.string.tracking_task_detail_item_deleted;
    public static final int trackDetailItemEdited = R.string.tracking_task_detail_item_edited;
    public static final int trackDetailItemCompleted = R.string.tracking_task_detail_item_completed;
    public static final int trackDetailAddRelatedExpense = R.string.tracking_task_detail_add_related_expense;
    public static final int trackDetailAcceptDeal = R.string.tracking_task_detail_accept_deal;
    public static final int trackDetailAddVendor = R.string.tracking_task_detail_add_vendor;
    public static final int trackDetailViewAllDeals = R.string.tracking_task_detail_view_all_deals;
    public static final int trackDetailAddHiredVendor = R.string.tracking_task_detail_add_hired_vendor;

    private StringIds() {
    }
}
