package net.wellavik.libraries.lib_events.model

/**
 * The toast types under another name. Java does not see type aliases, so Java code names ToastType.
 */
typealias EventType = ToastType
