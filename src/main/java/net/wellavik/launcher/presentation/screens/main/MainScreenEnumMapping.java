/*
 * Builds, once at class initialization, an int array indexed by ToastType ordinal that gives
 * DEFAULT, CUSTOM, INFORMATIVE, ERROR and ACTION the branch numbers 1 to 5; any ordinal not
 * assigned here reads as 0.
 */
package net.wellavik.launcher.presentation.screens.main;

import net.wellavik.libraries.lib_events.model.ToastType;

// Switch table: EventType ordinal to branch number.
public final class MainScreenEnumMapping {

    public static final int[] $EnumSwitchMapping$0 = new int[ToastType.values().length];

    static {
        $EnumSwitchMapping$0[ToastType.DEFAULT.ordinal()] = 1;
        $EnumSwitchMapping$0[ToastType.CUSTOM.ordinal()] = 2;
        $EnumSwitchMapping$0[ToastType.INFORMATIVE.ordinal()] = 3;
        $EnumSwitchMapping$0[ToastType.ERROR.ordinal()] = 4;
        $EnumSwitchMapping$0[ToastType.ACTION.ordinal()] = 5;
    }
}
