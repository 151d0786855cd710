/*
 * Row kinds a selector list tells apart: a header or a selectable item.
 */
package net.wellavik.planner.ui.fragments.selectors.adapter

enum class ItemType {
    HEADER,
    ITEM
}
