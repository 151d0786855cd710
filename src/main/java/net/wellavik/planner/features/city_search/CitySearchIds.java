package net.wellavik.planner.features.city_search;

/**
 * View ids that the city search bindings look up: the app's R.id.
 */
public final class CitySearchIds extends ar.com.casamientos.launcher.R.id {
}
