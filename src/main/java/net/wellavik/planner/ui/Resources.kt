package net.wellavik.planner.ui

/**
 * The UI kit's resource holders, each one type of the app's R.
 */
typealias Strings = R.string
typealias Styles = R.style
typealias Styleables = R.styleable
typealias Dimens = R.dimen
typealias DrawableResources = R.drawable
typealias IdRes = R.id
typealias LayoutRes = R.layout
typealias UiColors = R.color
