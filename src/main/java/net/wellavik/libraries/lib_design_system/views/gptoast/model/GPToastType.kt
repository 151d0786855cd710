package net.wellavik.libraries.lib_design_system.views.gptoast.model

/**
 * ToastStyle under another name. Kotlin does not reach nested classes through an alias:
 * GPToastType.Error is ToastStyle.Error.
 */
typealias GPToastType = ToastStyle
