/*
 * Exercises HighScoreTable on its own, with the emulator started once for the class so its
 * in-memory RMS backs save and load. Insertion keeps entries sorted by score and capped at the
 * table size, a saved table loads back whole, and the counts tell capacity apart from filled
 * slots.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

// The high-score table: insert order, the RMS round trip and the counts for the upload.
public class HighScoreTableTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    @Test
    public void entriesStayInScoreOrderAndTheLowestDropsOut() {
        HighScoreTable table = new HighScoreTable(3);
        table.insertEntry(500, 1);
        table.insertEntry(900, 2);
        table.insertEntry(700, 3);
        table.insertEntry(100, 4);
        // Traced for size 3: 500, 900 and 700 fill it as 900, 700, 500. Then 100 is below all
        // three and never enters. Then 700/5 ties with 700/3, goes after it and pushes 500 out.
        table.insertEntry(700, 5);
        assertEquals("900/2 700/3 700/5", rows(table));
    }

    @Test
    public void savedTableLoadsBackWithScoresAndLevels() {
        HighScoreTable table = new HighScoreTable(3);
        table.insertEntry(1200, 7);
        table.insertEntry(300, 2);
        table.save();
        HighScoreTable loaded = new HighScoreTable(3);
        loaded.load();
        // Slots that were never filled load back as 0/0 and still count toward entryCount.
        assertEquals("1200/7 300/2 0/0", rows(loaded));
        assertEquals(1200, loaded.getMaxScore());
        assertEquals(7, loaded.getMaxLevel());
    }

    @Test
    public void countsGiveSlotsAndFilledSlots() {
        HighScoreTable table = new HighScoreTable(3);
        assertEquals(0, table.getFillCount());
        table.insertEntry(400, 1);
        table.insertEntry(200, 1);
        assertEquals(2, table.getFillCount());
        assertEquals(3, table.getEntryCount());
    }

    private static String rows(HighScoreTable table) {
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < table.entryCount; i++) {
            HighScoreEntry entry = (HighScoreEntry) table.entries.elementAt(i);
            rows.append(i == 0 ? "" : " ").append(entry.score).append('/').append(entry.level);
        }
        return rows.toString();
    }
}
