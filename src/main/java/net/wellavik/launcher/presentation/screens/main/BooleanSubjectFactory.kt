package net.wellavik.launcher.presentation.screens.main

// Singleton Function0 that creates the Boolean subject lazily
internal object BooleanSubjectFactory : Function0<io.reactivex.subjects.b<Boolean>> {
    /**
     * Holds no instance itself; each invocation returns whatever h0() creates.
     */
    override operator fun invoke(): io.reactivex.subjects.b<Boolean> = io.reactivex.subjects.b.h0()
}
