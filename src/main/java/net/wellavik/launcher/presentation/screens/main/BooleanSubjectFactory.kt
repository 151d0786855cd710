package net.wellavik.launcher.presentation.screens.main

// Singleton Function0 that creates the Boolean subject lazily
internal object BooleanSubjectFactory : Function0<io.reactivex.subjects.PublishSubject<Boolean>> {
    /**
     * Holds no instance itself; each invocation returns whatever h0() creates.
     */
    override operator fun invoke(): io.reactivex.subjects.PublishSubject<Boolean> = io.reactivex.subjects.PublishSubject.create()
}
