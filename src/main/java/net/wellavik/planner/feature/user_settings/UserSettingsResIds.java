/*
 * Holds two fixed integer resource IDs as compile-time constants.
 */
package net.wellavik.planner.feature.user_settings;

public final class UserSettingsResIds {

	public static final int primaryStringRes = 2131099808;
	public static final int secondaryStringRes = 2131099891;
}
