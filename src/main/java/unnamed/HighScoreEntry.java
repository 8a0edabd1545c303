package unnamed;

// One row of the high-score table
public final class HighScoreEntry {

    public int score;
    public int level;
}
