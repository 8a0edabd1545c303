package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import JBJ.JBJ_Series60.JBJ_Midlet;

// Job 11: with the cheat on, the game runs in demo mode: # skips a level and it reports score 0.
public class DemoTest {

    @Test
    public void demoModeSkipsLevelsAndReportsNoScore() throws Exception {
        JBJ_Midlet midlet = Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        Phone.press(title, "1937");
        Phone.awaitField(title, "cheatActive", Boolean.TRUE);
        IglooCanvas game = Phone.startGame(title);
        assertEquals(Boolean.TRUE, Phone.get(game, "demoMode"));

        Phone.press(game, '#');
        assertEquals(2, Phone.getInt(game, "level"));
        game.addScore(500);
        Phone.press(game, '1');
        Phone.await(BounceCanvas.class);
        assertEquals(0, midlet.store.getMaxScore());
        assertEquals("0:0", RmsStorage.getHiscore(1));
    }
}
