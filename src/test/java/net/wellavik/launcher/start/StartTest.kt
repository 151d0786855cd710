package net.wellavik.launcher.start

import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.screens.main.MainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app started as a user starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class StartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = AppStart.standIns()

        @JvmStatic
        @AfterClass
        fun clear() = AppStart.clear()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startsPastTheTutorialToTheMainScreen() {
        val activity = AppStart.launch(taps = listOf("skip"))
        assertTrue(activity.javaClass.name, activity is MainActivity)
    }
}
