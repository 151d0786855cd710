/*
 * Lists the kinds of toast that a ToastConfig can carry.
 */
package net.wellavik.libraries.lib_events.model

enum class ToastType {
    DEFAULT, INFORMATIVE, ERROR, CUSTOM, ACTION
}
