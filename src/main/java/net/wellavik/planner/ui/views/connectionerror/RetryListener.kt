/*
 * ConnectionErrorView calls onRetry after a retry click updates its button.
 */
package net.wellavik.planner.ui.views.connectionerror

interface RetryListener {
    fun onRetry()
}
