/*
 * A two-entry attribute ID array, plus constants that index its entries 0 and 1.
 */
package net.wellavik.planner.feature.user_settings;

public final class UserSettingsStyleable {

	public static final int[] androidAttrs = { 16843014, 16843087 };
	public static final int enabledIndex = 0;
	public static final int visibleIndex = 1;
}
