package net.wellavik.planner.multi.home

/**
 * The home tab's resource holders, each one type of the app's R.
 */
typealias HomeStrings = R.string
typealias HomeDimens = R.dimen
typealias ColorRes = R.color
typealias HomeColors = R.color

object DrawableRes {
    val ic_avatar_placeholder = R.drawable.ic_avatar_placeholder
    val vendorEndIconSelectable = R.drawable.vendor_end_icon_selectable
    val vendorEndIconNotSelectable = R.drawable.vendor_end_icon_not_selectable
}

object HomeStyles {
    val hintTextAppearance = R.style.HomeToolbarHint
    val valueTextAppearance = R.style.HomeToolbarValue
}

/** Default style attributes of the home views. */
object HomeDefaultAttributes {
    val defaultStyle = R.attr.materialCardViewStyle
    val toolbarStyle = R.attr.toolbarStyle
}

/** The basic banner's styleable and the indices of its attributes. */
object HomeStyleableResources {
    val styleable: IntArray = R.styleable.HomeScreenBasicBanner
    val textAttr = R.styleable.HomeScreenBasicBanner_text
    val iconAttr = R.styleable.HomeScreenBasicBanner_icon
}
