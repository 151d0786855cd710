/*
 * Fills an array indexed by CategoryItem.Size ordinal once at class load, giving SMALL, NORMAL and
 * LARGE the branch numbers 1, 2 and 3; unassigned slots stay 0.
 */
package net.wellavik.launcher.presentation.screens.providers.categories;

// Switch table: CategoryItem.Size ordinal to branch number.
public final class CategoryEnumMapping {

    public static final int[] $EnumSwitchMapping$0 = new int[CategoryItem.Size.values().length];

    static {
        $EnumSwitchMapping$0[CategoryItem.Size.SMALL.ordinal()] = 1;
        $EnumSwitchMapping$0[CategoryItem.Size.NORMAL.ordinal()] = 2;
        $EnumSwitchMapping$0[CategoryItem.Size.LARGE.ordinal()] = 3;
    }
}
