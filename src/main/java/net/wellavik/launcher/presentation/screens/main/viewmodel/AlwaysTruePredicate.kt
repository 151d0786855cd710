/*
 * A shared no-argument predicate that answers true on every call.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

object AlwaysTruePredicate : () -> Boolean {
    override fun invoke(): Boolean = true
}
