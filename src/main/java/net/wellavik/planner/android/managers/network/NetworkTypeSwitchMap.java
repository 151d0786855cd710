package net.wellavik.planner.android.managers.network;

/*
 * Maps each network type to the branch index used by a switch over it.
 */
public final class NetworkTypeSwitchMap {
    /**
     * One slot per constant, indexed by ordinal. Types not set below keep 0, so a switch sends
     * them to its default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[NetworkStatusChecker.NetworkGeneration.values().length];

    static {
        // Branch numbers 1 to 4 follow the order G2, G3, G4, G5. A new type needs its own entry
        // here, or it lands in the default branch.
        $EnumSwitchMapping$0[NetworkStatusChecker.NetworkGeneration.G2.ordinal()] = 1;
        $EnumSwitchMapping$0[NetworkStatusChecker.NetworkGeneration.G3.ordinal()] = 2;
        $EnumSwitchMapping$0[NetworkStatusChecker.NetworkGeneration.G4.ordinal()] = 3;
        $EnumSwitchMapping$0[NetworkStatusChecker.NetworkGeneration.G5.ordinal()] = 4;
    }
}
