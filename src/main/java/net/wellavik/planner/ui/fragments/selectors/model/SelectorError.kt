/*
 * Defines selector failures as a sealed ErrorResponse; CauseError carries an optional underlying
 * throwable.
 */
package net.wellavik.planner.ui.fragments.selectors.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class SelectorError : ErrorResponse() {
    class CauseError(override val cause: Throwable? = null) : SelectorError()
}
