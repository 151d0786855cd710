/*
 * Exposes one fixed int id as a compile-time constant.
 */
package net.wellavik.libraries.lib_android;

public final class ResourceIdHolderB {

    @SuppressWarnings("all")
    public static final int resourceId = 2131558861;

}
