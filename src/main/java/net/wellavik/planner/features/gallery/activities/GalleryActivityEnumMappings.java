/*
 * Lookup tables for switches over GalleryActivity.GalleryMode, filled once when the class loads.
 */
package net.wellavik.planner.features.gallery.activities;

// Maps GalleryActivity.GalleryMode ordinals to branch indices for switches over that enum.
public final class GalleryActivityEnumMappings {
  public static final int[] $EnumSwitchMapping$0 = new int[GalleryActivity.GalleryMode.values().length];
  public static final int[] $EnumSwitchMapping$1;

  static {
    // Only ADVANCED gets 1 in both tables; every other ordinal keeps Java's default 0.
    GalleryActivity.GalleryMode advanced = GalleryActivity.GalleryMode.ADVANCED;
    $EnumSwitchMapping$0[advanced.ordinal()] = 1;
    $EnumSwitchMapping$1 = new int[GalleryActivity.GalleryMode.values().length];
    $EnumSwitchMapping$1[advanced.ordinal()] = 1;
  }
}
