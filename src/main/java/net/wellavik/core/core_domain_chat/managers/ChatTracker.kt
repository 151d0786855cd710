/*
 * Contract for recording chat events with boolean or integer values, plus elapsed time and flush.
 */
package net.wellavik.core.core_domain_chat.managers

interface ChatTracker {
    fun trackEvent(component: String, action: String, value: Boolean, label: String?)

    fun trackCount(component: String, action: String, value: Int, label: String?)

    fun getElapsedTime(): Long
    fun flush()
}
