/*
 * Gathers four fixed int ids as compile-time constants, which Java inlines into every reader, so
 * changing one requires rebuilding callers.
 */
package net.wellavik.libraries.lib_design_system;

public final class StringIdHolder {

    @SuppressWarnings("all")
    public static final int stringId1 = 2131951870;

    @SuppressWarnings("all")
    public static final int stringId2 = 2131951960;

    @SuppressWarnings("all")
    public static final int stringId3 = 2131951965;

    @SuppressWarnings("all")
    public static final int stringId4 = 2131951973;

}
