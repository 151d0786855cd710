/*
 * Holds thirteen ascending int id tables and sixty-four index constants that address positions
 * inside them. No field links an index to its table; the pairing lives only in declaration order
 * and in how callers combine them, so an index is valid only for a table with more entries than
 * its value. Every constant is static final, so callers compile the numbers in, and any change to
 * a table's order has to be matched by the indexes that point into it.
 */
package net.wellavik.libraries.lib_design_system;

@SuppressWarnings("all")
public final class StyleableIdHolder {

    public static final int attrIndex1 = 4;

    public static final int attrIndex2 = 5;

    public static final int attrIndex3 = 6;

    /**
     * Eleven entries, positions 0 to 10; the values 4, 5 and 6 declared just above fall inside
     * this range.
     */
    public static final int[] styleableAttrs1 = new int[] {
        2130968619,
        2130968629,
        2130968669,
        2130969148,
        2130969377,
        2130969378,
        2130969558,
        2130969577,
        2130969580,
        2130969738,
        2130969808,
    };

    /**
     * Eight consecutive indexes 0 through 7 follow, equal in count to the eight entries of
     * styleableAttrs2.
     */
    public static final int attrIndex4 = 0;

    public static final int attrIndex5 = 1;

    public static final int attrIndex6 = 2;

    public static final int attrIndex7 = 3;

    public static final int attrIndex8 = 4;

    public static final int attrIndex9 = 5;

    public static final int attrIndex10 = 6;

    public static final int attrIndex11 = 7;

    public static final int[] styleableAttrs2 = new int[] {
        16842766,
        16843087,
        2130968730,
        2130968863,
        2130968901,
        2130969056,
        2130969282,
        2130969528,
    };

    /**
     * Indexes from here to attrIndex43 mix restarts at 0 with values climbing to 17; index 17
     * needs a table of at least 18 entries, and styleableAttrs5 is the only one that long.
     */
    public static final int attrIndex12 = 0;

    public static final int attrIndex13 = 1;

    public static final int attrIndex14 = 2;

    public static final int attrIndex15 = 3;

    public static final int attrIndex16 = 4;

    public static final int attrIndex17 = 5;

    public static final int attrIndex18 = 7;

    public static final int attrIndex19 = 8;

    public static final int attrIndex20 = 9;

    public static final int attrIndex21 = 10;

    public static final int attrIndex22 = 11;

    public static final int attrIndex23 = 12;

    public static final int attrIndex24 = 13;

    public static final int attrIndex25 = 14;

    public static final int attrIndex26 = 0;

    public static final int attrIndex27 = 15;

    public static final int attrIndex28 = 1;

    public static final int attrIndex29 = 16;

    public static final int attrIndex30 = 2;

    public static final int attrIndex31 = 17;

    public static final int attrIndex32 = 3;

    public static final int attrIndex33 = 4;

    public static final int attrIndex34 = 0;

    public static final int attrIndex35 = 5;

    public static final int attrIndex36 = 6;

    public static final int attrIndex37 = 0;

    public static final int attrIndex38 = 7;

    public static final int attrIndex39 = 1;

    public static final int attrIndex40 = 8;

    public static final int attrIndex41 = 9;

    public static final int attrIndex42 = 0;

    public static final int attrIndex43 = 10;

    /**
     * Seven entries, positions 0 to 6, sharing its first value with styleableAttrs2,
     * styleableAttrs4 and styleableAttrs5.
     */
    public static final int[] styleableAttrs3 = new int[] {
        16842766,
        16843014,
        16843379,
        2130968863,
        2130969173,
        2130969174,
        2130969782,
    };

    public static final int attrIndex44 = 0;

    /**
     * Seven of its eight values also appear in styleableAttrs5 but at other positions, so an index
     * does not carry over: 2130969477 sits at index 4 here and at index 13 there.
     */
    public static final int[] styleableAttrs4 = new int[] {
        16842766,
        16843087,
        2130968705,
        2130969199,
        2130969477,
        2130969528,
        2130969529,
        2130969759,
    };

    public static final int attrIndex45 = 0;

    public static final int attrIndex46 = 1;

    /**
     * Eighteen entries, positions 0 to 17; inserting an id here shifts every later position by
     * one, so any index at or above the insert point would then select a different id.
     */
    public static final int[] styleableAttrs5 = new int[] {
        16842766,
        16843087,
        16843091,
        16843104,
        16843296,
        16843364,
        16843580,
        16844118,
        2130968705,
        2130969079,
        2130969129,
        2130969413,
        2130969449,
        2130969477,
        2130969501,
        2130969528,
        2130969529,
        2130969759,
    };

    public static final int attrIndex47 = 1;

    public static final int attrIndex48 = 2;

    public static final int[] styleableAttrs6 = new int[] {
        16843014,
        16843087,
    };

    public static final int attrIndex49 = 0;

    public static final int attrIndex50 = 3;

    public static final int attrIndex51 = 1;

    public static final int attrIndex52 = 4;

    public static final int attrIndex53 = 5;

    /**
     * styleableAttrs7 through styleableAttrs12 each hold one or two ids, so only indexes 0 and 1
     * are in range for them.
     */
    public static final int[] styleableAttrs7 = new int[] {
        16843033,
        2130969289,
    };

    public static final int attrIndex54 = 0;

    public static final int attrIndex55 = 6;

    public static final int attrIndex56 = 7;

    public static final int[] styleableAttrs8 = new int[] {
        2130969509,
    };

    public static final int attrIndex57 = 0;

    public static final int attrIndex58 = 1;

    public static final int[] styleableAttrs9 = new int[] {
        2130968963,
        2130969423,
    };

    public static final int attrIndex59 = 0;

    public static final int attrIndex60 = 1;

    public static final int[] styleableAttrs10 = new int[] {
        2130968954,
        2130968955,
    };

    public static final int attrIndex61 = 0;

    public static final int[] styleableAttrs11 = new int[] {
        2130969565,
    };

    public static final int attrIndex62 = 2;

    public static final int[] styleableAttrs12 = new int[] {
        16843087,
        2130969159,
    };

    public static final int attrIndex63 = 10;

    /**
     * Sixteen entries identical, in order, to AttributeIdHolder.attributeIds, and the indexes 10
     * and 3 around it equal that class's thirdAttrIndex and secondAttrIndex; the two copies are
     * separate arrays, so editing one leaves the other unchanged.
     */
    public static final int[] styleableAttrs13 = new int[] {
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

    public static final int attrIndex64 = 3;

}
