package net.wellavik.launcher.start

import java.io.File
import net.wellavik.launcher.MainApplication
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): `mvn -B test -Dtest=StartApp [-Dstart.user=ID] [-Dstart.url=URL] [-Dstart.tap=id,id]`.
 * Starts the app against the stand-ins to the screen it opens (or the one start.url routes to),
 * signed in as stand-in user start.user first (as a sign-in leaves it, AppStart.logIn), tapping
 * the views start.tap names as they appear, and leaves target/start/screen.png and
 * target/start/screen.txt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = AppStart.standIns()
    }

    @Test
    fun start() {
        System.getProperty("start.user")?.let { AppStart.logIn(it) }
        val activity = AppStart.launch(
            System.getProperty("start.url"),
            System.getProperty("start.tap")?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        )
        AppStart.capture(activity, File("target/start"))
        println("Started to ${activity.javaClass.name}: see target/start/screen.png and screen.txt")
    }
}
