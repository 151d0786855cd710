/*
 * Pairs a label with the callback to run when that action is clicked.
 */
package net.wellavik.libraries.lib_design_system.views.gptoast.model

class ToastAction(val label: String, val onClick: () -> Unit)
