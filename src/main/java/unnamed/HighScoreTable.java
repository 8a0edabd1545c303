/*
 * Keeps a fixed number of score and level pairs ordered from highest score down, and copies them
 * to and from RmsStorage with slot i stored as record i + 1. The constructor fills the slots with
 * zero entries, insertEntry places a new result by score and drops whatever falls off the end, and
 * save and load move the slots to and from storage. The query methods scan only the first
 * entryCount slots and skip null ones.
 */
package unnamed;

import java.util.Vector;

public final class HighScoreTable {

    public int entryCount;
    public Vector entries = new Vector();

    public HighScoreTable(int initialSize) {
        //  reset size
        entryCount = initialSize;
        // allocate vector size- all to null
        entries.removeAllElements();
        entries.setSize(entryCount);
        // create empty element
        HighScoreEntry newEntry = new HighScoreEntry();
        newEntry.score = 0;
        newEntry.level = 0;
        // insert entries
        for (int i = 0; i < entryCount; i++) {
            entries.insertElementAt(newEntry, i);
        }
    }

    public final void insertEntry(int score, int level) {
        // generate entry
        HighScoreEntry entry = new HighScoreEntry();
        entry.score = score;
        entry.level = level;
        // The first slot with a strictly lower score takes the new entry, so on a tie it lands
        // after the existing equal scores, and a score not above any stored one is dropped.
        // Example: scores 500, 300, 0 with 400 inserted stops at slot 1, copies slot 1 into slot 2
        // and writes 400 there, giving 500, 400, 300.
        for (int i = 0; i < entryCount; i++) {
            HighScoreEntry rec = (HighScoreEntry) entries.elementAt(i);
            // gather
            if (rec.score < entry.score) {
                // shift records
                for (int n = entryCount - 1; n > i; n--) {
                    HighScoreEntry newEntry = (HighScoreEntry) entries.elementAt(n - 1);
                    entries.setElementAt(newEntry, n);
                }
                // overwrite new entry in slot
                entries.setElementAt(entry, i);
                break;
            }
        }
    }

    public final void save() {
        HighScoreEntry rec;

        for (int i = 0; i < entryCount; i++) {
            rec = (HighScoreEntry) entries.elementAt(i);
            // save entry
            if (rec != null) {
                // Each slot has its own try, so a failed write skips only that slot.
                try {
                    RmsStorage.saveHiscore((i + 1), rec.score, rec.level);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void load() {
        HighScoreEntry tempRec = null;
        HighScoreEntry rec = null;
        int score = 0;
        int level = 0;
        // parse entries
        for (int i = 0; i < entryCount; i++) {
            try {
                // load highscore
                String newEntry = RmsStorage.getHiscore(i + 1);
                // produce entry
                if (newEntry != null && newEntry.length() > 0) {
                    // Records are read as level, colon, score, so "7:1200" gives level 7 and score
                    // 1200; text without a colon or with non-digits throws, and the catch then
                    // leaves that slot as it was.
                    level = Integer.parseInt(newEntry.substring(0, newEntry.indexOf(":")));
                    score = Integer.parseInt(newEntry.substring(newEntry.indexOf(":") + 1));
                    tempRec = new HighScoreEntry();
                    tempRec.score = score;
                    tempRec.level = level;
                } else {
                    tempRec = new HighScoreEntry();
                    tempRec.score = 0;
                    tempRec.level = 0;
                }
                // overwrite entry or add new entry
                entries.setElementAt(tempRec, i);
            } catch (Exception e) {
            }
        }
    }

    public final int getMaxScore() {
        int value = 0;
        HighScoreEntry tempRec = null;
        // evaluate all records
        for (int i = 0; i < entryCount; i++) {
            tempRec = (HighScoreEntry) entries.elementAt(i);
            // skip empty slots
            if (tempRec != null) {
                // Starting from 0 means an empty table or only negative scores reports 0.
                if (tempRec.score > value) {
                    value = tempRec.score;
                }
            }
        }
        return value;
    }

    /**
     * The best level is found separately from the score, so it can come from a different entry
     * than getMaxScore's result.
     */
    public final int getMaxLevel() {
        int value = 0;
        HighScoreEntry tempRec = null;
        // evaluate all records
        for (int i = 0; i < entryCount; i++) {
            tempRec = (HighScoreEntry) entries.elementAt(i);
            // skip empty slots
            if (tempRec != null) {
                if (tempRec.level > value) {
                    value = tempRec.level;
                }
            }
        }
        return value;
    }

    public final int getEntryCount() {
        return entryCount;
    }

    public final int getFillCount() {
        int value = 0;
        HighScoreEntry tempRec = null;
        // count slots holding a score
        for (int i = 0; i < entryCount; i++) {
            tempRec = (HighScoreEntry) entries.elementAt(i);
            // Zero-score entries from the constructor or from empty records in load are not
            // counted as filled.
            if (tempRec != null && tempRec.score > 0) {
                value++;
            }
        }
        return value;
    }
}
