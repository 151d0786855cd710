package net.wellavik.launcher.presentation.screens.providers.vendors;

// Switch table: VendorItem.LinkType ordinal to branch number.
public final class VendorEnumMapping {

    /**
     * Only URL maps to branch 1. Any other LinkType ordinal keeps 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[VendorItem.LinkType.values().length];

    static {
        $EnumSwitchMapping$0[VendorItem.LinkType.URL.ordinal()] = 1;
    }
}
