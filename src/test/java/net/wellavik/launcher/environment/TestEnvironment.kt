package net.wellavik.launcher.environment

import ar.com.casamientos.launcher.R
import net.wellavik.launcher.environment.classes.DebugOptions
import net.wellavik.launcher.environment.di.environmentModule
import net.wellavik.libs.lib_flipper.manager.FlipperManager
import net.wellavik.planner.cpp.FlipperKaluesProvider
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The native Flipper values (the library isn't in the tree): only the checklist experiment is
 * configured. Tests using it add @Config(shadows = [ShadowFlipperKalues::class],
 * instrumentedPackages = ["net.wellavik.planner.cpp"]).
 */
@Implements(FlipperKaluesProvider::class)
class ShadowFlipperKalues {
    @Implementation
    fun __constructor__() = Unit

    @Implementation
    fun checkListWebVsNativeExperimentId(string: String, flag: Boolean) = "checklist-exp"

    @Implementation
    fun onboardingSkipOnTopVsBottomExperimentId(string: String, flag: Boolean) = ""
}

/**
 * The environment module as the app loads it, with a Flipper that puts everyone in the
 * non-control variant.
 */
fun launcherEnvironment(debugOptions: DebugOptions = DebugOptions()): List<Module> = listOf(
    environmentModule("m", "www", "api", "bpapi", R.string.custom_scheme, debugOptions, lazy { true }),
    module {
        single<FlipperManager> { object : FlipperManager { override suspend fun isControlVariant(experimentName: String) = false } }
        single { FlipperKaluesProvider() }
    }
)
