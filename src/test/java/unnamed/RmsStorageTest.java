/*
 * Checks static record access in RmsStorage against the emulator's in-memory RMS. The sound and
 * vibration flags and the language byte change independently, the two texts and a score slot read
 * back as written, and slot 6 is refused. generateCode's output is pinned for one input, and a
 * missing planet number makes it fail.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

// The RMS records: flags, the language byte, the two texts, the score slots, and the request
// code built for the score upload.
public class RmsStorageTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    @Test
    public void flagsAndTheLanguageByteAreKeptApart() {
        // Both flags start enabled, and writing sound or language must leave vibration as it was.
        assertTrue(RmsStorage.isSoundEnabled());
        RmsStorage.setSoundEnabled(false);
        RmsStorage.setLanguage((byte) 3);
        assertFalse(RmsStorage.isSoundEnabled());
        assertTrue(RmsStorage.isVibrationEnabled());
        assertEquals(3, RmsStorage.getLanguage());
        RmsStorage.setSoundEnabled(true);
        assertTrue(RmsStorage.isSoundEnabled());
    }

    @Test
    public void textsAndScoreSlotsReadBackAsWritten() throws Exception {
        RmsStorage.saveTexts("87654321", "7");
        assertEquals("87654321", RmsStorage.loadFirstText());
        assertEquals("7", RmsStorage.loadSecondText());
        RmsStorage.saveHiscore(5, 1200, 75);
        // A slot reads back as level:score, with the level first, although saveHiscore takes the
        // score before the level.
        assertEquals("75:1200", RmsStorage.getHiscore(5));
        try {
            RmsStorage.saveHiscore(6, 1, 1);
            fail("slot 6 taken");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void generateCodeScramblesHeaderDataAndChecksum() {
        // header "013"; data "12" with checksum 1 * '2' * 1769 = 88450, XORed with planet 3
        assertEquals("141415" + "15191a19181716191903", RmsStorage.generateCode("3", "", "", "1", "2", "", "", "", ""));
        try {
            // An empty first argument does not parse as a number, and generateCode lets the
            // NumberFormatException pass through to the caller.
            RmsStorage.generateCode("", "", "", "1", "2", "", "", "", "");
            fail("no planet number");
        } catch (NumberFormatException e) {
            // expected
        }
    }
}
