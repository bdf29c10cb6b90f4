package ir.dordanor.app.model;

/**
 * Depth of a row in a comment thread: a top-level comment or a reply shown under it.
 */
public class Level {

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
}
