package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import JBJ.JBJ_Series60.JBJ_Midlet;

// Job 14: the menu's Exit saves the high scores and the settings and ends the MIDlet.
public class ExitTest {

    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception {
        JBJ_Midlet midlet = Phone.start();
        midlet.store.insertEntry(2500, 4);
        midlet.language = 3;
        BounceCanvas title = (BounceCanvas) Phone.current();
        for (int i = 0; i < 3; i++) {
            Phone.press(title, -Canvas.DOWN);
        }
        // the MIDlet ends while it handles the key, so no sync with its display follows
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(title.getKeyCode(Canvas.FIRE));
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Phone.sleep(25);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof JBJ_Midlet);
        assertEquals("4:2500", RmsStorage.getHiscore(1));
        assertEquals(3, RmsStorage.getLanguage());
    }
}
