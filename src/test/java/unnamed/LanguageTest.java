/*
 * Selects the language item one up from the start, and each FIRE steps midlet.language and writes
 * it to RMS. In French the menu draws Commencer and the About text begins with A propos.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import JBJ.JBJ_Series60.JBJ_Midlet;

// Job 3: the language item cycles EN, FR, DE, SV, relabels the screens and is kept in RMS.
public class LanguageTest {

    @Test
    public void languageCyclesRelabelsAndIsStored() {
        JBJ_Midlet midlet = Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        Phone.press(title, -Canvas.UP);
        Phone.press(title, -Canvas.FIRE);
        assertEquals(1, midlet.language);
        assertTrue(Phone.strings(title).contains("Commencer"));
        assertEquals(1, RmsStorage.getLanguage());

        Phone.press(title, -Canvas.UP);
        Phone.press(title, -Canvas.UP);
        Phone.press(title, -Canvas.FIRE);
        assertTrue(Phone.text((BitmapFont) Phone.get(title, "gameFont")).startsWith("A propos"));

        // Back on the menu, UP reaches the language item again. Two FIRE presses take it from 1 to
        // 3, and a third wraps it to 0, which RMS then holds.
        Phone.press(title, '*');
        Phone.press(title, -Canvas.UP);
        Phone.press(title, -Canvas.FIRE);
        Phone.press(title, -Canvas.FIRE);
        assertEquals(3, midlet.language);
        Phone.press(title, -Canvas.FIRE);
        assertEquals(0, midlet.language);
        assertEquals(0, RmsStorage.getLanguage());
    }
}
