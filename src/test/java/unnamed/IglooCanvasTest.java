/*
 * Checks single game rules by setting the canvas fields through Phone and calling tick() by hand.
 * Before each test the MIDlet is started once per JVM, a game is opened if the menu is showing,
 * and level 1 restarts with three lives. Ticks then run until state 2, and the player is parked at
 * x 66 with no speed and no jump. complete and hole prepare a top-row finish and a still hole
 * under the player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.nokia.mid.ui.DirectGraphics;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import JBJ.JBJ_Series60.JBJ_Midlet;

// The game's rules: extra lives, stoppers, snowballs, falls, wrapping, drawing the player, and
// the way through the levels.
public class IglooCanvasTest {

    private JBJ_Midlet midlet;
    private IglooCanvas game;
    private Sprite player;

    @Before
    public void play() {
        midlet = Phone.start();
        if (!(Phone.current() instanceof IglooCanvas)) {
            Phone.startGame((BounceCanvas) Phone.current());
        }
        game = (IglooCanvas) Phone.current();
        game.startLevel(1);
        Phone.set(game, "lives", new Byte((byte) 3));
        Phone.tickUntil(game, 2, 40);
        player = (Sprite) Phone.get(game, "player");
        // Positions are fixed point with 8 fraction bits, so 66 << 8 is pixel 66, the same x the
        // paint check reads at 66 + 6.
        player.x = 66 << 8;
        player.velocityX = 0;
        player.jumpState = 0;
    }

    @Test
    public void anExtraLifeComesEvery60000PointsAndTheSurplusIsDropped() {
        // The totals run 59900, which keeps 3 lives, then 60900, which passes 60000 and gives the
        // fourth, then 119900, which stays short of 120000 and gives none.
        game.addScore(59900);
        assertEquals(3, Phone.getInt(game, "lives"));
        game.addScore(1000);
        assertEquals(4, Phone.getInt(game, "lives"));
        game.addScore(59000);
        assertEquals(4, Phone.getInt(game, "lives"));
    }

    @Test
    public void aStopperOnTheRowAboveBlocksTheJump() {
        // The row-1 hole alone would let the jump climb. The stopper on row 1 at x 70 must keep
        // the player on row 0 and leave its gravity at 600.
        hole(1);
        ((int[]) Phone.get(game, "stopperX"))[0] = 70;
        ((int[]) Phone.get(game, "stopperY"))[0] = 150;
        ((byte[]) Phone.get(game, "stopperRow"))[0] = 1;
        Phone.press(game, -Canvas.UP);
        assertEquals(0, Phone.getInt(game, "currentRow"));
        assertEquals(600, player.gravity);
    }

    @Test
    public void aSnowballDazesAndADazedPlayerIgnoresKeys() {
        // The snowball starts at x 60 and 1000 units above the player's y, so a single
        // updateSnowball call hits. A hit sets dazeTimer to 35 and animMode to 0, and RIGHT while
        // dazed must leave velocityX at 0.
        Phone.set(game, "snowballX", new Integer(60));
        Phone.set(game, "snowballY", new Integer(player.y - 1000));
        game.updateSnowball();
        assertEquals(35, Phone.getInt(game, "dazeTimer"));
        assertEquals(0, player.animMode);
        Phone.press(game, -Canvas.RIGHT);
        assertEquals(0, player.velocityX);
    }

    @Test
    public void fallingOntoARowAboveTheGroundOnlyDazes() {
        hole(2);
        Phone.set(game, "currentRow", new Byte((byte) 2));
        // y and floorY both become pixel 129 in fixed point, over the row-2 hole. One tick drops
        // the player to row 1, which dazes it but keeps lives at 3 and state at 2.
        player.y = player.floorY = (185 - 56) << 8;
        game.tick();
        assertEquals(1, Phone.getInt(game, "currentRow"));
        assertEquals(35, Phone.getInt(game, "dazeTimer"));
        assertEquals(3, Phone.getInt(game, "lives"));
        assertEquals(2, Phone.getInt(game, "state"));
    }

    @Test
    public void rowsWrapAtTheSidesButTheTopRowHasAWall() {
        // Ordinary rows wrap across 218 pixels: -22 comes back at 196, and 198 goes to -20. On row
        // 6 the same -22 is held at 16 instead.
        player.x = -22 << 8;
        game.tick();
        assertEquals(196 << 8, player.x);
        player.x = 198 << 8;
        game.tick();
        assertEquals(-20 << 8, player.x);
        Phone.set(game, "currentRow", new Byte((byte) 6));
        player.x = -22 << 8;
        game.tick();
        assertEquals(16 << 8, player.x);
    }

    @Test
    public void thePlayerShowsItsFrameOfTheSheet() {
        Image screen = Image.createImage(176, 220);
        player.flip = DirectGraphics.FLIP_HORIZONTAL;
        player.frame = 2;
        game.paint(screen.getGraphics());
        int[] shown = new int[1];
        int[] sheet = new int[1];
        screen.getRGB(shown, 0, 1, 66 + 6, 185 + 6 + 9, 1, 1);
        player.frames[0].getRGB(sheet, 0, 1, 6, 2 * 18 + 9, 1, 1);
        assertEquals(sheet[0], shown[0]);
    }

    @Test
    public void theTopRowCompletesTheLevelsThenTheSwitchThenTheGame() {
        // Showing a Form hides the canvas and so pauses the game, which leaves only these tick()
        // calls to advance it.
        Display.getDisplay(midlet).setCurrent(new Form("hidden"));
        complete();
        assertEquals(2, Phone.getInt(game, "level"));

        // Finishing level 14 leads to state 9 with playingA turned off rather than straight to the
        // next level. Level 15 only begins when state 1 comes back within 310 ticks.
        Phone.set(game, "level", new Byte((byte) 14));
        complete();
        assertEquals(9, Phone.getInt(game, "state"));
        assertEquals(Boolean.FALSE, Phone.get(game, "playingA"));
        Phone.tickUntil(game, 1, 310);
        assertEquals(15, Phone.getInt(game, "level"));

        // From level 27 the next finish gives level 28, starting on row 0. Finishing 28 ends the
        // game with state 5 and finished set, and the best stored entry records level 28.
        Phone.set(game, "level", new Byte((byte) 27));
        complete();
        Phone.tickUntil(game, 2, 40);
        assertEquals(28, Phone.getInt(game, "level"));
        assertEquals(0, Phone.getInt(game, "currentRow"));
        complete();
        assertEquals(5, Phone.getInt(game, "state"));
        assertEquals(Boolean.TRUE, Phone.get(game, "finished"));
        Phone.tickToEnd(game, 310);
        assertEquals(28, ((HighScoreEntry) midlet.store.entries.elementAt(0)).level);
    }

    /** Reaches the igloo on the top row, with no hole to fall through, and waits out the scene. */
    private void complete() {
        Phone.tickUntil(game, 2, 40);
        // An empty hole list means no fall can cut short the walk along the top row.
        Phone.set(game, "holes", new NodeList());
        Phone.set(game, "currentRow", new Byte((byte) 6));
        // x 151 on row 6 is where a single tick enters state 6. The loop then ticks while that
        // state lasts, at most 300 times.
        player.x = 151 << 8;
        player.velocityX = 0;
        game.tick();
        assertEquals(6, Phone.getInt(game, "state"));
        for (int i = 0; i < 300 && Phone.getInt(game, "state") == 6; i++) {
            game.tick();
        }
    }

    /** Puts a still hole of the row under the player. */
    private void hole(int row) {
        MovingHole hole = (MovingHole) ((NodeList) Phone.get(game, "holes")).getFirst();
        hole.row = row;
        hole.posX = 60;
        hole.speed = 0;
    }
}
