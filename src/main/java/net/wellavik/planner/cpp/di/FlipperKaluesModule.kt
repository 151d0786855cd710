/*
 * Koin module that registers one FlipperKaluesProvider singleton, so the native library loads on
 * the first request.
 */
package net.wellavik.planner.cpp.di

import net.wellavik.planner.cpp.FlipperKaluesProvider
import org.koin.core.module.Module
import org.koin.dsl.module

object FlipperKaluesModule {
    fun getFlipperKaluesModule(): Module = flipperKaluesModule

    private val flipperKaluesModule = module {
        single { FlipperKaluesProvider() }
    }
}
