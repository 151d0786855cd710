/*
 * Holds a sixteen-entry table of ascending int ids with three index constants that pick its
 * entries 0, 3 and 10, so reordering the table silently changes what each index selects.
 */
package net.wellavik.libraries.lib_android;

@SuppressWarnings("all")
public final class AttributeIdHolder {

    public static final int firstAttrIndex = 0;

    public static final int secondAttrIndex = 3;

    public static final int thirdAttrIndex = 10;

    public static final int[] attributeIds = new int[] {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969101,
        2130969110,
        2130969684,
        2130969713,
    };

}
