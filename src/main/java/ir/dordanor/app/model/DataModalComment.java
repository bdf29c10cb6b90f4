package ir.dordanor.app.model;

/**
 * One row of a flattened comment thread: the comment and whether it is a top-level comment
 * (Level.LEVEL_ONE) or a reply (Level.LEVEL_TWO).
 */
public class DataModalComment {

    private int level;
    private Comments comments;

    public DataModalComment(int level, Comments comments) {
        this.level = level;
        this.comments = comments;
    }

    public int getLevel() {
        return level;
    }

    public Comments getComments() {
        return comments;
    }
}
