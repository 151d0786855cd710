package net.wellavik.launcher.presentation.screens.webview

/**
 * The main screen's bottom bars as the web screens move them while scrolling: the tab bar and the
 * floating buttons slide by a translation, and the tab bar fades.
 */
interface BottomBarInterface {
    fun setTabBarTranslation(translation: Float)
    fun setFloatingButtonsTranslation(translation: Float)
    fun getTabBarAlpha(): Float
}
