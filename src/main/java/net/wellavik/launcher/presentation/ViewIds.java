/*
 * Holds view resource ids as int constants in two forms: a table of literal numbers, each field
 * named with the eight hexadecimal digits of its own value after the id_ prefix, and a table of
 * descriptive names that each copy the same-named field of the imported R.id class. The literal
 * table is split into five blocks. Each block is in ascending order, and their ranges do not
 * overlap, so read together they form one strictly increasing list with no repeated value. The
 * named table is in ASCII order of the field names. No field reads another, so the order of
 * declaration only serves lookup by eye.
 */
package net.wellavik.launcher.presentation;

import ar.com.casamientos.launcher.R;

/**
 * View resource ids: the numbers the app shipped with, each named after its value, and below them
 * the names the code uses.
 */
public final class ViewIds
{
    /**
     * Each name is its value written in hexadecimal: 0x7f0a0143 is 2131361792 plus 0x143 (323),
     * which gives 2131362115. When adding an entry, work out the decimal value this way and keep
     * the name and number in step, because nothing in the code compares them.
     */
    public static final int id_7f0a0143 = 2131362115;
    /**
     * The values are not contiguous: id_7f0a0143 and id_7f0a014f differ by 12 in decimal, the same
     * gap as 0x14f minus 0x143, since every decimal gap mirrors the hexadecimal one.
     */
    public static final int id_7f0a014f = 2131362127;
    public static final int id_7f0a0191 = 2131362193;
    public static final int id_7f0a019b = 2131362203;
    public static final int id_7f0a01aa = 2131362218;
    public static final int id_7f0a01cf = 2131362255;
    public static final int id_7f0a01e4 = 2131362276;
    public static final int id_7f0a01e8 = 2131362280;
    public static final int id_7f0a01f3 = 2131362291;
    public static final int id_7f0a01f5 = 2131362293;
    public static final int id_7f0a0203 = 2131362307;
    public static final int id_7f0a0205 = 2131362309;
    public static final int id_7f0a020e = 2131362318;
    public static final int id_7f0a022a = 2131362346;
    public static final int id_7f0a023f = 2131362367;
    public static final int id_7f0a025d = 2131362397;
    public static final int id_7f0a025e = 2131362398;
    public static final int id_7f0a027d = 2131362429;
    public static final int id_7f0a0297 = 2131362455;
    public static final int id_7f0a029a = 2131362458;
    public static final int id_7f0a02a5 = 2131362469;
    public static final int id_7f0a02ac = 2131362476;
    public static final int id_7f0a02b2 = 2131362482;
    public static final int id_7f0a02b6 = 2131362486;
    public static final int id_7f0a02b8 = 2131362488;
    public static final int id_7f0a02ec = 2131362540;
    /**
     * The block jumps here from 0x02ec to 0x03eb. The values in between, 0x02ed up to 0x03ea, sit
     * in the third block further down.
     */
    public static final int id_7f0a03eb = 2131362795;
    public static final int id_7f0a03ec = 2131362796;
    public static final int id_7f0a03ed = 2131362797;
    /**
     * A dense run starts here, from 0x0407 to 0x0409 and then 0x040b to 0x0414, with 0x040a
     * absent. So id_7f0a0409 is 2131362825 while id_7f0a040b is 2131362827.
     */
    public static final int id_7f0a0407 = 2131362823;
    public static final int id_7f0a0408 = 2131362824;
    public static final int id_7f0a0409 = 2131362825;
    public static final int id_7f0a040b = 2131362827;
    public static final int id_7f0a040c = 2131362828;
    public static final int id_7f0a040d = 2131362829;
    public static final int id_7f0a040e = 2131362830;
    public static final int id_7f0a040f = 2131362831;
    public static final int id_7f0a0410 = 2131362832;
    public static final int id_7f0a0411 = 2131362833;
    public static final int id_7f0a0412 = 2131362834;
    public static final int id_7f0a0413 = 2131362835;
    public static final int id_7f0a0414 = 2131362836;
    public static final int id_7f0a042b = 2131362859;
    public static final int id_7f0a0447 = 2131362887;
    public static final int id_7f0a0448 = 2131362888;
    public static final int id_7f0a0459 = 2131362905;
    public static final int id_7f0a048b = 2131362955;
    public static final int id_7f0a0498 = 2131362968;
    public static final int id_7f0a04cd = 2131363021;
    public static final int id_7f0a052a = 2131363114;
    public static final int id_7f0a052b = 2131363115;
    public static final int id_7f0a052c = 2131363116;
    /**
     * Between id_7f0a052c and id_7f0a061f the block skips the values 0x052d to 0x061e, and the
     * fourth block supplies that range.
     */
    public static final int id_7f0a061f = 2131363359;
    public static final int id_7f0a0629 = 2131363369;
    public static final int id_7f0a0632 = 2131363378;
    public static final int id_7f0a0697 = 2131363479;
    public static final int id_7f0a06d2 = 2131363538;
    public static final int id_7f0a0707 = 2131363591;
    public static final int id_7f0a0709 = 2131363593;
    public static final int id_7f0a0710 = 2131363600;
    public static final int id_7f0a0711 = 2131363601;
    public static final int id_7f0a0712 = 2131363602;
    public static final int id_7f0a0713 = 2131363603;
    public static final int id_7f0a0714 = 2131363604;
    public static final int id_7f0a0715 = 2131363605;
    public static final int id_7f0a0717 = 2131363607;
    public static final int id_7f0a0729 = 2131363625;
    public static final int id_7f0a0731 = 2131363633;
    public static final int id_7f0a073e = 2131363646;
    public static final int id_7f0a0741 = 2131363649;
    public static final int id_7f0a0742 = 2131363650;
    public static final int id_7f0a074e = 2131363662;
    public static final int id_7f0a077d = 2131363709;
    public static final int id_7f0a07b0 = 2131363760;
    public static final int id_7f0a07b1 = 2131363761;
    public static final int id_7f0a07b8 = 2131363768;
    public static final int id_7f0a07d9 = 2131363801;
    /**
     * This is the largest value of the first block. The fifth block carries on above it, starting
     * at 0x07e8.
     */
    public static final int id_7f0a07e1 = 2131363809;

    /**
     * The second block lies wholly below the first block's smallest value, 0x0143. It runs from
     * 0x00a5 (2131361792 plus 165, giving 2131361957) up to 0x0141, so it holds the lowest values
     * in the class.
     */
    public static final int id_7f0a00a5 = 2131361957;
    public static final int id_7f0a00ac = 2131361964;
    public static final int id_7f0a00c3 = 2131361987;
    public static final int id_7f0a00cd = 2131361997;
    public static final int id_7f0a00ea = 2131362026;
    public static final int id_7f0a00ed = 2131362029;
    public static final int id_7f0a00ef = 2131362031;
    public static final int id_7f0a00f7 = 2131362039;
    public static final int id_7f0a00f9 = 2131362041;
    public static final int id_7f0a0100 = 2131362048;
    public static final int id_7f0a0101 = 2131362049;
    public static final int id_7f0a0111 = 2131362065;
    public static final int id_7f0a0115 = 2131362069;
    public static final int id_7f0a0116 = 2131362070;
    public static final int id_7f0a0117 = 2131362071;
    public static final int id_7f0a011a = 2131362074;
    public static final int id_7f0a011b = 2131362075;
    public static final int id_7f0a011e = 2131362078;
    public static final int id_7f0a0126 = 2131362086;
    public static final int id_7f0a012a = 2131362090;
    public static final int id_7f0a012d = 2131362093;
    public static final int id_7f0a012e = 2131362094;
    public static final int id_7f0a013b = 2131362107;
    public static final int id_7f0a013e = 2131362110;
    public static final int id_7f0a0140 = 2131362112;
    public static final int id_7f0a0141 = 2131362113;

    /**
     * The third block runs from 0x02ed (2131362541) to 0x03ea (2131362794). It fills exactly the
     * range the first block skips between id_7f0a02ec and id_7f0a03eb.
     */
    public static final int id_7f0a02ed = 2131362541;
    public static final int id_7f0a030e = 2131362574;
    public static final int id_7f0a0329 = 2131362601;
    public static final int id_7f0a0341 = 2131362625;
    public static final int id_7f0a0348 = 2131362632;
    public static final int id_7f0a035e = 2131362654;
    public static final int id_7f0a0364 = 2131362660;
    public static final int id_7f0a0365 = 2131362661;
    public static final int id_7f0a0371 = 2131362673;
    public static final int id_7f0a0377 = 2131362679;
    public static final int id_7f0a0379 = 2131362681;
    public static final int id_7f0a037a = 2131362682;
    public static final int id_7f0a037b = 2131362683;
    public static final int id_7f0a037c = 2131362684;
    public static final int id_7f0a037d = 2131362685;
    public static final int id_7f0a037e = 2131362686;
    public static final int id_7f0a037f = 2131362687;
    public static final int id_7f0a038f = 2131362703;
    public static final int id_7f0a0392 = 2131362706;
    public static final int id_7f0a0393 = 2131362707;
    public static final int id_7f0a03b5 = 2131362741;
    public static final int id_7f0a03b6 = 2131362742;
    public static final int id_7f0a03da = 2131362778;
    public static final int id_7f0a03dc = 2131362780;
    public static final int id_7f0a03e3 = 2131362787;
    public static final int id_7f0a03ea = 2131362794;

    /**
     * The fourth block runs from 0x052d (2131363117) to 0x061e (2131363358). It fills exactly the
     * range the first block skips between id_7f0a052c and id_7f0a061f.
     */
    public static final int id_7f0a052d = 2131363117;
    public static final int id_7f0a052e = 2131363118;
    public static final int id_7f0a0538 = 2131363128;
    public static final int id_7f0a0539 = 2131363129;
    public static final int id_7f0a0543 = 2131363139;
    public static final int id_7f0a054b = 2131363147;
    public static final int id_7f0a056c = 2131363180;
    public static final int id_7f0a0570 = 2131363184;
    public static final int id_7f0a0578 = 2131363192;
    public static final int id_7f0a0585 = 2131363205;
    public static final int id_7f0a059b = 2131363227;
    public static final int id_7f0a05a3 = 2131363235;
    public static final int id_7f0a05a6 = 2131363238;
    public static final int id_7f0a05ad = 2131363245;
    public static final int id_7f0a05b8 = 2131363256;
    public static final int id_7f0a05bb = 2131363259;
    public static final int id_7f0a05bc = 2131363260;
    public static final int id_7f0a05bd = 2131363261;
    public static final int id_7f0a05c4 = 2131363268;
    public static final int id_7f0a05cd = 2131363277;
    public static final int id_7f0a05ce = 2131363278;
    public static final int id_7f0a05cf = 2131363279;
    public static final int id_7f0a05d6 = 2131363286;
    public static final int id_7f0a05e4 = 2131363300;
    public static final int id_7f0a0610 = 2131363344;
    public static final int id_7f0a061e = 2131363358;

    /**
     * The fifth block runs from 0x07e8 (2131363816) to 0x08a3 (2131364003). It lies wholly above
     * the first block's largest value, 0x07e1, so it holds the highest values in the class.
     */
    public static final int id_7f0a07e8 = 2131363816;
    public static final int id_7f0a07ed = 2131363821;
    public static final int id_7f0a07f2 = 2131363826;
    public static final int id_7f0a07f6 = 2131363830;
    public static final int id_7f0a07f9 = 2131363833;
    public static final int id_7f0a07fa = 2131363834;
    public static final int id_7f0a07fb = 2131363835;
    public static final int id_7f0a07fc = 2131363836;
    public static final int id_7f0a07fd = 2131363837;
    public static final int id_7f0a07fe = 2131363838;
    public static final int id_7f0a0813 = 2131363859;
    public static final int id_7f0a0814 = 2131363860;
    public static final int id_7f0a0815 = 2131363861;
    public static final int id_7f0a0816 = 2131363862;
    public static final int id_7f0a0817 = 2131363863;
    public static final int id_7f0a083b = 2131363899;
    public static final int id_7f0a0845 = 2131363909;
    public static final int id_7f0a0848 = 2131363912;
    public static final int id_7f0a084e = 2131363918;
    public static final int id_7f0a0852 = 2131363922;
    public static final int id_7f0a0877 = 2131363959;
    public static final int id_7f0a0878 = 2131363960;
    public static final int id_7f0a0881 = 2131363969;
    public static final int id_7f0a0882 = 2131363970;
    public static final int id_7f0a0883 = 2131363971;
    /**
     * 0x08a3 is 2211, and 2131361792 plus 2211 gives 2131364003, the largest id in the class.
     */
    public static final int id_7f0a08a3 = 2131364003;

    /**
     * The names the layouts and view holders use, each the id resource of that name.
     */
    public static final int actionButton = R.id.actionButton;
    /**
     * Each descriptive field reads the R.id field of exactly the same spelling. Renaming a field
     * here leaves the resource alone, but renaming or removing the resource stops the matching
     * line from compiling.
     */
    public static final int actionDelete = R.id.actionDelete;
    public static final int actionEdit = R.id.actionEdit;
    public static final int actions_layout = R.id.actions_layout;
    public static final int badge = R.id.badge;
    public static final int bannerHint = R.id.bannerHint;
    public static final int bannerLabel = R.id.bannerLabel;
    /**
     * The names sort in ASCII order, where capital letters come before the underscore. That is why
     * btnGeStarted precedes btn_default and actionEdit precedes actions_layout, and new names
     * should be slotted in by the same rule.
     */
    public static final int btnGeStarted = R.id.btnGeStarted;
    public static final int btn_default = R.id.btn_default;
    public static final int caption = R.id.caption;
    public static final int cardIcon = R.id.cardIcon;
    public static final int cardTitle = R.id.cardTitle;
    public static final int checkBox = R.id.checkBox;
    public static final int constraintList = R.id.constraintList;
    public static final int constraintSubtitle = R.id.constraintSubtitle;
    public static final int constraintTitle = R.id.constraintTitle;
    /**
     * container, content and layoutContainer read three separate R.id fields, so they are
     * different ids despite their similar names.
     */
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int content_footer = R.id.content_footer;
    public static final int content_icon = R.id.content_icon;
    public static final int content_layout = R.id.content_layout;
    public static final int content_title = R.id.content_title;
    public static final int dateField = R.id.dateField;
    public static final int dateHeader = R.id.dateHeader;
    public static final int dateInput = R.id.dateInput;
    public static final int description = R.id.description;
    public static final int descriptionText = R.id.descriptionText;
    public static final int detailSubtitle = R.id.detailSubtitle;
    public static final int detailTitle = R.id.detailTitle;
    public static final int divider = R.id.divider;
    public static final int editInput = R.id.editInput;
    public static final int editLabel = R.id.editLabel;
    public static final int emoji = R.id.emoji;
    public static final int empty = R.id.empty;
    public static final int endTimeField = R.id.endTimeField;
    public static final int endTimeInput = R.id.endTimeInput;
    public static final int errorActionButton = R.id.errorActionButton;
    public static final int error_layout = R.id.error_layout;
    public static final int firstInput = R.id.firstInput;
    public static final int form_container = R.id.form_container;
    public static final int form_contents = R.id.form_contents;
    public static final int form_footer = R.id.form_footer;
    public static final int form_icon = R.id.form_icon;
    public static final int form_title = R.id.form_title;
    public static final int frame = R.id.frame;
    public static final int frameIcon = R.id.frameIcon;
    public static final int frameSubtitle = R.id.frameSubtitle;
    public static final int frameTitle = R.id.frameTitle;
    public static final int group_layout = R.id.group_layout;
    public static final int guestLayerButton = R.id.guestLayerButton;
    public static final int guestLayerSubtitle = R.id.guestLayerSubtitle;
    public static final int guestLayerTitle = R.id.guestLayerTitle;
    public static final int guestListAnimator = R.id.guestListAnimator;
    public static final int guestListButton = R.id.guestListButton;
    public static final int guestListFirstItem = R.id.guestListFirstItem;
    public static final int guestListFirstRow = R.id.guestListFirstRow;
    public static final int guestListFourthItem = R.id.guestListFourthItem;
    public static final int guestListGrid = R.id.guestListGrid;
    public static final int guestListImage = R.id.guestListImage;
    public static final int guestListMessage = R.id.guestListMessage;
    public static final int guestListSecondItem = R.id.guestListSecondItem;
    public static final int guestListSubtitle = R.id.guestListSubtitle;
    public static final int guestListThirdItem = R.id.guestListThirdItem;
    public static final int heading = R.id.heading;
    public static final int headline = R.id.headline;
    public static final int icon = R.id.icon;
    public static final int iconImage = R.id.iconImage;
    public static final int image = R.id.image;
    public static final int imageFrame = R.id.imageFrame;
    public static final int imageIcon = R.id.imageIcon;
    public static final int imageSubtitle = R.id.imageSubtitle;
    public static final int imageText = R.id.imageText;
    public static final int imageTitle = R.id.imageTitle;
    public static final int input_field = R.id.input_field;
    public static final int label = R.id.label;
    public static final int layoutContainer = R.id.layoutContainer;
    public static final int leadingIcon = R.id.leadingIcon;
    public static final int leftImage = R.id.leftImage;
    public static final int list = R.id.list;
    public static final int listSubtitle = R.id.listSubtitle;
    public static final int listTitle = R.id.listTitle;
    public static final int namesView = R.id.namesView;
    public static final int optionCaption = R.id.optionCaption;
    public static final int optionFour = R.id.optionFour;
    public static final int optionOne = R.id.optionOne;
    public static final int optionThree = R.id.optionThree;
    public static final int optionTwo = R.id.optionTwo;
    public static final int photoIcon = R.id.photoIcon;
    public static final int photoTitle = R.id.photoTitle;
    public static final int photoView = R.id.photoView;
    public static final int placeField = R.id.placeField;
    public static final int placeText = R.id.placeText;
    public static final int planCard = R.id.planCard;
    public static final int price = R.id.price;
    public static final int progress = R.id.progress;
    public static final int ratingBar = R.id.ratingBar;
    public static final int recommendedHeading = R.id.recommendedHeading;
    public static final int recommendedList = R.id.recommendedList;
    public static final int recommendedSubtitle = R.id.recommendedSubtitle;
    public static final int recommendedTitle = R.id.recommendedTitle;
    public static final int recycler = R.id.recycler;
    public static final int right_layout = R.id.right_layout;
    public static final int rootLayout = R.id.rootLayout;
    public static final int rowIcon = R.id.rowIcon;
    public static final int rowLabel = R.id.rowLabel;
    public static final int row_text = R.id.row_text;
    public static final int secondInput = R.id.secondInput;
    public static final int sectionArrow = R.id.sectionArrow;
    public static final int sectionSubtitle = R.id.sectionSubtitle;
    public static final int sectionTitle = R.id.sectionTitle;
    public static final int separator = R.id.separator;
    public static final int sharedText = R.id.sharedText;
    public static final int shopButton = R.id.shopButton;
    public static final int shopImageView = R.id.shopImageView;
    public static final int shopSubtitleView = R.id.shopSubtitleView;
    public static final int shopTitleView = R.id.shopTitleView;
    public static final int stateCardError = R.id.stateCardError;
    public static final int stateCardErrorLayout = R.id.stateCardErrorLayout;
    public static final int subtitle = R.id.subtitle;
    public static final int subtitleText = R.id.subtitleText;
    public static final int subtitleView = R.id.subtitleView;
    public static final int summaryCard = R.id.summaryCard;
    public static final int textField = R.id.textField;
    public static final int text_highlighted = R.id.text_highlighted;
    public static final int text_subtitle = R.id.text_subtitle;
    public static final int text_title = R.id.text_title;
    public static final int thirdInput = R.id.thirdInput;
    public static final int thumbnail = R.id.thumbnail;
    public static final int timeField = R.id.timeField;
    public static final int timeHeader = R.id.timeHeader;
    public static final int timeInput = R.id.timeInput;
    /**
     * title, titleText and titleView each copy a different R.id field and cannot stand in for one
     * another.
     */
    public static final int title = R.id.title;
    public static final int titleText = R.id.titleText;
    public static final int titleView = R.id.titleView;
    public static final int valueField = R.id.valueField;
    public static final int vendorCard = R.id.vendorCard;
    public static final int vendorImage = R.id.vendorImage;
    public static final int vendorInfo = R.id.vendorInfo;
    public static final int vendorView = R.id.vendorView;
    /**
     * viewAnimator and view_animator differ only by case and underscore. They still read two
     * distinct R.id fields, so they are not interchangeable.
     */
    public static final int viewAnimator = R.id.viewAnimator;
    public static final int view_animator = R.id.view_animator;
}
