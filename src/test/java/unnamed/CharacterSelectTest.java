/*
 * Opens character select with FIRE and moves the choice there and back before confirming with
 * FIRE. The game canvas that follows must not be in demo mode and must have playingA false and a
 * player frame 16 pixels wide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Job 8: UP/DOWN choose Jade or Jady, FIRE slides in "Loading..." and starts the game.
public class CharacterSelectTest {

    @Test
    public void downChoosesJadyAndFireStartsTheGame() {
        Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        Phone.press(title, -Canvas.FIRE);
        assertEquals(1, Phone.getInt(title, "screenState"));
        // DOWN, UP, DOWN shows that the choice moves both ways and ends on the lower entry, Jady.
        Phone.press(title, -Canvas.DOWN);
        Phone.press(title, -Canvas.UP);
        Phone.press(title, -Canvas.DOWN);
        Phone.press(title, -Canvas.FIRE);
        assertTrue(Phone.text((BitmapFont) Phone.get(title, "gameFont")).indexOf("Loading...") >= 0);

        // The Loading text is drawn on the title canvas first, so await polls until the game
        // canvas is actually shown.
        IglooCanvas game = (IglooCanvas) Phone.await(IglooCanvas.class);
        assertEquals(Boolean.FALSE, Phone.get(game, "playingA"));
        assertEquals(Boolean.FALSE, Phone.get(game, "demoMode"));
        assertEquals(16, ((Sprite) Phone.get(game, "player")).frameWidth);
    }
}
