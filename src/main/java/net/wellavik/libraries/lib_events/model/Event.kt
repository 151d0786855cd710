package net.wellavik.libraries.lib_events.model

/**
 * The one-shot event under the name the launcher uses.
 */
typealias Event<T> = LiveEvent<T>
