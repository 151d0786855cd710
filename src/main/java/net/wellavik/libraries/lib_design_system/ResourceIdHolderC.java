/*
 * Exposes one fixed int id that callers compile in directly.
 */
package net.wellavik.libraries.lib_design_system;

public final class ResourceIdHolderC {

    @SuppressWarnings("all")
    public static final int resourceId = 2131165411;

}
