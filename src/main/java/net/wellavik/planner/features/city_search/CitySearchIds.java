package net.wellavik.planner.features.city_search;

import ar.com.casamientos.launcher.R;

/**
 * View ids that the city search bindings look up, copied from the app's R.id.
 */
public final class CitySearchIds {
  public static final int appBar = R.id.appBar;
  public static final int searchInput = R.id.searchInput;
  public static final int resultsList = R.id.resultsList;
  public static final int progressBar = R.id.progressBar;
  public static final int separator = R.id.separator;
  public static final int toolbar = R.id.toolbar;
  public static final int titleText = R.id.titleText;
  public static final int divider = R.id.divider;
  public static final int subtitleText = R.id.subtitleText;
}
