/*
 * Re-exposes the app's R.id values under fixed names, so the account settings bindings and dialogs
 * can refer to them from this package. Each constant only copies the matching R.id field and adds
 * no logic.
 */
package net.wellavik.planner.feature.user_settings;

import ar.com.casamientos.launcher.R;

/**
 * Ids of the views and menu items the account settings bindings and dialogs look up.
 */
public final class UserSettingsIds {

    /**
     * Each name matches its R.id entry one for one, so an id renamed or removed in the layouts has
     * to change here too, or this class stops compiling.
     */
    public static final int actionSave = R.id.actionSave;
    public static final int appBar = R.id.appBar;
    public static final int connectionError = R.id.connectionError;
    public static final int contentContainer = R.id.contentContainer;
    public static final int editInput = R.id.editInput;
    public static final int fullButton = R.id.fullButton;
    public static final int fullDescription = R.id.fullDescription;
    public static final int fullFirstInput = R.id.fullFirstInput;
    public static final int fullFooter = R.id.fullFooter;
    public static final int fullSecondInput = R.id.fullSecondInput;
    public static final int fullTitle = R.id.fullTitle;
    public static final int itemButton = R.id.itemButton;
    public static final int itemCard = R.id.itemCard;
    public static final int itemIcon = R.id.itemIcon;
    public static final int loadingView = R.id.loadingView;
    public static final int mainFirstInput = R.id.mainFirstInput;
    public static final int mainSecondInput = R.id.mainSecondInput;
    public static final int primaryText = R.id.primaryText;
    public static final int scrollInput = R.id.scrollInput;
    public static final int scrollView = R.id.scrollView;
    public static final int secondaryText = R.id.secondaryText;
    public static final int toolbar = R.id.toolbar;
}
