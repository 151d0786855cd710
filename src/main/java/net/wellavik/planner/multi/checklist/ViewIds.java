/*
 * Copies view id resources into fields with the same names, so that Java code can look views up
 * through one class, and the private constructor blocks instances. Adding an id means adding both
 * the layout id and a field here with the same name.
 */
package net.wellavik.planner.multi.checklist;

import ar.com.casamientos.launcher.R;

/**
 * Ids of the views the checklist's Java bindings look up.
 */
public final class ViewIds {

    /**
     * Fields are sorted by name from here through vendorView. The section and action ids at the
     * end sit outside that order.
     */
    public static final int bannerHint = R.id.bannerHint;
    public static final int bannerLabel = R.id.bannerLabel;
    public static final int cardIcon = R.id.cardIcon;
    public static final int cardTitle = R.id.cardTitle;
    public static final int constraintList = R.id.constraintList;
    public static final int constraintSubtitle = R.id.constraintSubtitle;
    public static final int constraintTitle = R.id.constraintTitle;
    public static final int detailSubtitle = R.id.detailSubtitle;
    public static final int detailTitle = R.id.detailTitle;
    public static final int editInput = R.id.editInput;
    public static final int editLabel = R.id.editLabel;
    /**
     * The sort spreads out the first, second and third input ids, and
     * ViewBannerAccommodationBinding looks up the same id names.
     */
    public static final int firstInput = R.id.firstInput;
    public static final int frameIcon = R.id.frameIcon;
    public static final int frameSubtitle = R.id.frameSubtitle;
    public static final int frameTitle = R.id.frameTitle;
    public static final int imageFrame = R.id.imageFrame;
    public static final int imageIcon = R.id.imageIcon;
    public static final int imageSubtitle = R.id.imageSubtitle;
    public static final int imageText = R.id.imageText;
    public static final int imageTitle = R.id.imageTitle;
    /**
     * Plain names such as list and subtitle carry no screen prefix, so the same id can appear in
     * several layouts.
     */
    public static final int list = R.id.list;
    public static final int listSubtitle = R.id.listSubtitle;
    public static final int listTitle = R.id.listTitle;
    public static final int optionCaption = R.id.optionCaption;
    /**
     * The four option ids follow name order, with Four before One, not number order.
     */
    public static final int optionFour = R.id.optionFour;
    public static final int optionOne = R.id.optionOne;
    public static final int optionThree = R.id.optionThree;
    public static final int optionTwo = R.id.optionTwo;
    public static final int photoIcon = R.id.photoIcon;
    public static final int photoTitle = R.id.photoTitle;
    public static final int planCard = R.id.planCard;
    public static final int recommendedHeading = R.id.recommendedHeading;
    public static final int recommendedList = R.id.recommendedList;
    public static final int recommendedSubtitle = R.id.recommendedSubtitle;
    public static final int recommendedTitle = R.id.recommendedTitle;
    public static final int rowIcon = R.id.rowIcon;
    public static final int rowLabel = R.id.rowLabel;
    public static final int secondInput = R.id.secondInput;
    public static final int sharedText = R.id.sharedText;
    public static final int subtitle = R.id.subtitle;
    public static final int summaryCard = R.id.summaryCard;
    public static final int thirdInput = R.id.thirdInput;
    public static final int vendorCard = R.id.vendorCard;
    public static final int vendorInfo = R.id.vendorInfo;
    public static final int vendorView = R.id.vendorView;
    public static final int sectionArrow = R.id.sectionArrow;
    public static final int sectionSubtitle = R.id.sectionSubtitle;
    public static final int sectionTitle = R.id.sectionTitle;
    /**
     * The edit and delete action ids come last and follow no sort.
     */
    public static final int actionEdit = R.id.actionEdit;
    public static final int actionDelete = R.id.actionDelete;

    private ViewIds() {
    }
}
