package net.wellavik.data.network.models.vendors

import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup

/** The filter groups of the expanded filters. */
data class FiltersExtendedResults(val items: List<FilterGroup>? = null)
