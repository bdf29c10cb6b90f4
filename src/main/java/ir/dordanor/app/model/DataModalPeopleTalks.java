package ir.dordanor.app.model;

/**
 * One row of a flattened people-talk thread: the message and whether it is a top-level message
 * (Level.LEVEL_ONE) or a reply (Level.LEVEL_TWO).
 */
public class DataModalPeopleTalks {

    private int level;
    private PeopleTalk peopleTalk;

    public DataModalPeopleTalks(int level, PeopleTalk peopleTalk) {
        this.level = level;
        this.peopleTalk = peopleTalk;
    }

    public int getLevel() {
        return level;
    }

    public PeopleTalk getPeopleTalk() {
        return peopleTalk;
    }
}
