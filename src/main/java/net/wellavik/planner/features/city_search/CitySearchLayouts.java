/*
 * Layout resource IDs that the city search bindings pass to LayoutInflater.inflate.
 */
package net.wellavik.planner.features.city_search;

public final class CitySearchLayouts {
  public static final int itemLayout = 2131558464;
  public static final int screenLayout = 2131558497;
}
