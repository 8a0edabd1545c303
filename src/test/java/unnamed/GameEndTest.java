package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import JBJ.JBJ_Series60.JBJ_Midlet;

// Jobs 9 and 12: losing the last life ends the game; its score and level go into the high-score
// table, which is saved to RMS, and the menu comes back.
public class GameEndTest {

    @Test
    public void theLastLifeEndsTheGameAndStoresItsScore() throws Exception {
        JBJ_Midlet midlet = Phone.start();
        IglooCanvas game = Phone.startGame((BounceCanvas) Phone.current());
        Phone.set(game, "lives", new Byte((byte) 1));
        Phone.climbAndFall(game);
        Phone.tickUntil(game, 7, 30);
        Phone.tickToEnd(game, 40);

        HighScoreEntry best = (HighScoreEntry) midlet.store.entries.elementAt(0);
        assertEquals(100, best.score);
        assertEquals(1, best.level);
        assertEquals(0, ((HighScoreEntry) midlet.store.entries.elementAt(1)).score);
        assertEquals("1:100", RmsStorage.getHiscore(1));
    }
}
