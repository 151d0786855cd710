/*
 * Lets code name DropDownItem as GPDropDownItem; both are one type.
 */
package net.wellavik.libraries.lib_design_system.views.gpdropdown.model

typealias GPDropDownItem = DropDownItem
