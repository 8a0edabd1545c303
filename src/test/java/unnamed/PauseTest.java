/*
 * Plays through pause handling on one game. Showing another screen pauses it; back on screen it
 * stays paused with state below 2 until 0 resumes it and play reaches state 2. In play, 0 pauses
 * and freezes stateTimer, and 1 does nothing unless paused. After the MIDlet is paused and started
 * again, the game is still current and paused, so 1 quits to the menu and clears its thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import JBJ.JBJ_Series60.JBJ_Midlet;

// Job 10: 0 pauses and resumes play, hiding the screen pauses (0 resumes it in any state), a
// resume of the MIDlet keeps the paused game, 1 while paused quits to the menu.
public class PauseTest {

    @Test
    public void zeroPausesAndResumesHidingPausesOneQuits() throws Exception {
        JBJ_Midlet midlet = Phone.start();
        IglooCanvas game = Phone.startGame((BounceCanvas) Phone.current());
        // startGame left the game paused, so the flag is cleared first; that way only hiding the
        // canvas can set it again.
        Phone.set(game, "paused", Boolean.FALSE);
        Display.getDisplay(midlet).setCurrent(new Form("call"));
        Phone.awaitField(game, "paused", Boolean.TRUE);
        Display.getDisplay(midlet).setCurrent(game);
        Phone.await(IglooCanvas.class);
        assertTrue(Phone.getInt(game, "state") < 2);
        Phone.press(game, '0');
        assertEquals(Boolean.FALSE, Phone.get(game, "paused"));
        Phone.awaitField(game, "state", new Byte((byte) 2));

        Phone.press(game, '0');
        assertEquals(Boolean.TRUE, Phone.get(game, "paused"));
        int timer = Phone.getInt(game, "stateTimer");
        Phone.sleep(200);
        assertEquals(timer, Phone.getInt(game, "stateTimer"));
        Phone.press(game, '0');
        assertEquals(Boolean.FALSE, Phone.get(game, "paused"));
        Phone.press(game, '1');
        assertEquals(game, Phone.current());

        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.sync();
        assertEquals(game, Phone.current());
        assertEquals(Boolean.TRUE, Phone.get(game, "paused"));
        Phone.press(game, '1');
        Phone.await(BounceCanvas.class);
        assertEquals(null, Phone.get(game, "thread"));
    }
}
