package net.wellavik.planner.android.managers.network;

/*
 * Maps each network type to the branch index used by a switch over it.
 */
public final class NetworkTypeSwitchMap {
    /**
     * One slot per constant, indexed by ordinal. Types not set below keep 0, so a switch sends
     * them to its default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[NetworkManager.NetworkType.values().length];

    static {
        // Branch numbers 1 to 4 follow the order G2, G3, G4, G5. A new type needs its own entry
        // here, or it lands in the default branch.
        $EnumSwitchMapping$0[NetworkManager.NetworkType.G2.ordinal()] = 1;
        $EnumSwitchMapping$0[NetworkManager.NetworkType.G3.ordinal()] = 2;
        $EnumSwitchMapping$0[NetworkManager.NetworkType.G4.ordinal()] = 3;
        $EnumSwitchMapping$0[NetworkManager.NetworkType.G5.ordinal()] = 4;
    }
}
