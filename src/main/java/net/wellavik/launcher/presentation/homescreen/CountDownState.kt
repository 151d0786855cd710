package net.wellavik.launcher.presentation.homescreen

/**
 * Counting before the wedding date, Today within its first day, Days once a full day has passed.
 */
enum class CountDownState { Counting, Today, Days }
