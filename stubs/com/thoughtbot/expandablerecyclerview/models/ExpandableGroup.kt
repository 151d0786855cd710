package com.thoughtbot.expandablerecyclerview.models

import android.os.Parcelable

/**
 * Stand-in for com.thoughtbot:expandablerecyclerview's ExpandableGroup (the served 1.0 is built on
 * the old support RecyclerView): a titled group of child items.
 */
open class ExpandableGroup<T : Parcelable>(val title: String?, val items: List<T>?) {
    val itemCount: Int get() = items?.size ?: 0
}
