package net.wellavik.planner.ui.views.connectionerror

/**
 * What the connection error view's retry button runs: the screens name their RetryListener so.
 */
typealias ErrorStateAction = RetryListener
