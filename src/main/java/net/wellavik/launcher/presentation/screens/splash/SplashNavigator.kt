package net.wellavik.launcher.presentation.screens.splash

import android.app.Activity
import android.content.Intent
import net.wellavik.launcher.presentation.screens.updatinglayer.UpgradeLayerActivity
import net.wellavik.planner.multi.onboarding.presentation.activities.home.OnBoardingActivity

/**
 * The screens the splash can open. The main screen is named by class name, so the splash does
 * not load it before it is started.
 */
class SplashNavigator(private val activity: Activity) {

    private fun mainIntent() = Intent().setClassName(activity, MAIN_ACTIVITY)

    fun navigateToUpdate() = activity.startActivity(Intent(activity, UpgradeLayerActivity::class.java))

    fun navigateToTutorial() = activity.startActivity(Intent(activity, OnBoardingActivity::class.java))

    /** View and widget intents reach the main screen with their link and extras. */
    fun navigateFromIntent(intent: Intent) = activity.startActivity(
        mainIntent().setAction(intent.action).setData(intent.data).putExtras(intent.extras ?: android.os.Bundle())
    )

    /** The main screen opens the "URL" extra. */
    fun navigateToUrl(url: String) = activity.startActivity(mainIntent().putExtra("URL", url))

    fun navigateToMain() = activity.startActivity(mainIntent())

    companion object {
        private const val MAIN_ACTIVITY = "net.wellavik.launcher.presentation.screens.main.MainActivity"
    }
}
