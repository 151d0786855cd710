/*
 * A one-argument callback that ignores its Boolean, shared through the single INSTANCE field.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import kotlin.jvm.internal.Lambda

public class NoOpBooleanCallback : Lambda<Unit>(1),
    Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }

    companion object {
        @JvmField
        val INSTANCE = NoOpBooleanCallback()
    }
}
