package net.wellavik.launcher.presentation;

/**
 * Styleable attribute ids and the index of the single attribute in them.
 */
public final class AttributeIndices
{
    /**
     * Index into attributeIds. It is 0 because the array holds exactly one id.
     */
    public static final int firstIndex = 0;

    /**
     * firstIndex must stay a valid position in this array.
     */
    public static final int[] attributeIds =
    {
        2130968988
    };
}
