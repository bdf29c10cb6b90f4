/*
 * Declares five public int arrays of fixed identifier values, assigned once in the static
 * initializer when the class loads. FOUR, FIVE, SINGLE and PAIR hold four, five, one and two
 * entries, and ORIENTATION_ATTRS holds three.
 */
package app.res;

public final class StyleableIds {
    public static final int[] FOUR_ATTRS;
    public static final int[] FIVE_ATTRS;
    public static final int[] ORIENTATION_ATTRS;
    public static final int[] SINGLE_ATTR;
    public static final int[] PAIR_ATTRS;

    static {
        FOUR_ATTRS = new int[] {2130968956, 2130968957, 2130968961, 2130968964};
        FIVE_ATTRS = new int[] {2130969532, 2130969533, 2130969534, 2130969535, 2130969536};
        ORIENTATION_ATTRS = new int[] {16842948, 2130968642, 2130969541};
        SINGLE_ATTR = new int[] {2130969763};
        PAIR_ATTRS = new int[] {2130969761, 2130969762};
    }
}
