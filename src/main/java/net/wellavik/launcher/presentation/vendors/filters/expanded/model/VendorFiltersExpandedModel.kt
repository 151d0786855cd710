package net.wellavik.launcher.presentation.vendors.filters.expanded.model

/**
 * The values chosen in the expanded filters, by the list query key they set (e.g. "faqs").
 */
class VendorFiltersExpandedModel {
    private val selected = LinkedHashMap<String, ArrayList<String>>()

    fun isSelected(key: String?, value: String?): Boolean = selected[key]?.contains(value) == true

    /**
     * Adds the value when absent and removes it when present. Returns whether it is now chosen.
     */
    fun toggle(key: String, value: String): Boolean {
        val values = selected.getOrPut(key) { ArrayList() }
        return if (values.remove(value)) false else values.add(value)
    }

    fun select(key: String, values: Collection<*>) {
        selected[key] = values.mapNotNullTo(ArrayList()) { it?.toString() }
    }

    fun clear() = selected.clear()

    /**
     * The chosen values as the vendor list applies them; keys left with no value are dropped.
     */
    fun result(): HashMap<String, Any> = selected.filterValues { it.isNotEmpty() }.mapValuesTo(HashMap()) { ArrayList(it.value) }
}
