/*
 * Exposes one fixed int id, which callers inline when compiled.
 */
package net.wellavik.libraries.lib_android;

public final class ResourceIdHolderA {

    @SuppressWarnings("all")
    public static final int resourceId = 2131363625;

}
