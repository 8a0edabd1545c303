package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 9: jumping under a hole climbs a row (+100 the first time); falling back to the ground
// costs a life and restarts the level.
public class PlayTest {

    @Test
    public void climbingScoresAndFallingToTheGroundCostsALife() {
        Phone.start();
        IglooCanvas game = Phone.startGame((BounceCanvas) Phone.current());
        Phone.climbAndFall(game);
        assertEquals(1, Phone.getInt(game, "currentRow"));
        assertEquals(100, Phone.getInt(game, "score"));

        Phone.tickUntil(game, 3, 30);
        assertEquals(0, Phone.getInt(game, "currentRow"));
        assertEquals(2, Phone.getInt(game, "lives"));
        Phone.tickUntil(game, 1, 50);
        assertEquals(1, Phone.getInt(game, "level"));
        assertEquals(100, Phone.getInt(game, "score"));
    }
}
