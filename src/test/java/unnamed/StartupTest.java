/*
 * Starts the MIDlet through the Phone helper and reads fields of the first canvas by name. It then
 * writes the language, two texts and a hiscore through RmsStorage and constructs a second
 * JBJ_Midlet to check what it reads back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import JBJ.JBJ_Series60.JBJ_Midlet;

// Job 1: start-up loads the settings from RMS and shows the title menu with falling snow.
public class StartupTest {

    @Test
    public void startShowsTheTitleMenuAndTheNextStartReadsTheStoredSettings() throws Exception {
        // Phone.start must come first, because Phone.current then gives the title canvas.
        Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        assertEquals(0, Phone.getInt(title, "screenState"));
        assertEquals(1, ((WheelMenu) Phone.get(title, "menu")).getSelected());
        assertTrue(Phone.strings(title).contains("Start"));
        assertTrue(((ParticleField) Phone.get(title, "particles")).particleCount > 0);

        RmsStorage.setLanguage((byte) 2);
        RmsStorage.saveTexts("12345678", "42");
        RmsStorage.saveHiscore(1, 900, 3);
        // Only the constructor runs here, and the asserts below expect it to have loaded every
        // stored value already.
        JBJ_Midlet next = new JBJ_Midlet();
        assertEquals(2, next.language);
        assertEquals("12345678", Phone.get(next, "userId"));
        assertEquals("42", Phone.get(next, "code"));
        assertEquals(900, next.store.getMaxScore());
        assertEquals(3, next.store.getMaxLevel());
        assertEquals("1.0.0", next.versionInfo);
    }
}
