/*
 * Fills an array indexed by NativeSection ordinal once at class load, mapping onboarding, vendors,
 * chat and home to 1 through 4; any ordinal left unassigned reads as 0.
 */
package net.wellavik.launcher.tracking.nonfatalerrors;

import net.wellavik.libraries.constants.NativeSection;

// Switch table: NativeSection ordinal to branch number.
public final class NonFatalErrorEnumMapping {

    public static final int[] $EnumSwitchMapping$0 = new int[NativeSection.values().length];

    static {
        $EnumSwitchMapping$0[NativeSection.NATIVE_ONBOARDING.ordinal()] = 1;
        $EnumSwitchMapping$0[NativeSection.NATIVE_VENDORS.ordinal()] = 2;
        $EnumSwitchMapping$0[NativeSection.NATIVE_CHAT.ordinal()] = 3;
        $EnumSwitchMapping$0[NativeSection.NATIVE_HOME.ordinal()] = 4;
    }
}
