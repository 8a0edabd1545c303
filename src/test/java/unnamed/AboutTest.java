/*
 * Walks the title menu four items down to About, checks that the credits end with the version
 * line, and checks that a key that is no game action brings the menu back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Job 5: About shows the credits with the MIDlet-Version from the JAD; any key returns.
public class AboutTest {

    @Test
    public void aboutShowsTheVersionAndAnyKeyReturns() {
        Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        // Four DOWN presses from the first item land on About, which the canvas shows as
        // screenState 4.
        for (int i = 0; i < 4; i++) {
            Phone.press(title, -Canvas.DOWN);
        }
        Phone.press(title, -Canvas.FIRE);
        assertEquals(4, Phone.getInt(title, "screenState"));
        assertTrue(Phone.text((BitmapFont) Phone.get(title, "smallFont")).endsWith("Version: 1.0.0 "));
        // A plain digit is enough to leave About, and screenState 0 means the menu is showing
        // again.
        Phone.press(title, '7');
        assertEquals(0, Phone.getInt(title, "screenState"));
    }
}
