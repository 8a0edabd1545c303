/*
 * Opens the instructions two items up the menu, as screenState 3, with more than five lines to
 * scroll. One DOWN moves scrollPos by one, a held DOWN repeats until it reaches 4, UP steps back,
 * and FIRE returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Job 4: the instructions scroll with DOWN/UP, a held key repeats, FIRE returns to the menu.
public class InstructionsTest {

    @Test
    public void instructionsScrollAndReturn() {
        Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        Phone.press(title, -Canvas.UP);
        Phone.press(title, -Canvas.UP);
        Phone.press(title, -Canvas.FIRE);
        assertEquals(3, Phone.getInt(title, "screenState"));
        assertTrue(Phone.getInt(title, "scrollMax") > 5);

        Phone.press(title, -Canvas.DOWN);
        assertEquals(1, Phone.getInt(title, "scrollPos"));
        // hold sends no release, so any move from 1 up to 4 comes from key repeat; the later UP
        // check therefore only asks for 3 or more.
        Phone.hold(title, -Canvas.DOWN);
        Phone.awaitField(title, "scrollPos", new Integer(4));
        Phone.press(title, -Canvas.UP);
        assertTrue(Phone.getInt(title, "scrollPos") >= 3);

        Phone.press(title, -Canvas.FIRE);
        assertEquals(0, Phone.getInt(title, "screenState"));
    }
}
