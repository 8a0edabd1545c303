package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import JBJ.JBJ_Series60.JBJ_Midlet;

// Job 6: the high-score screen shows the three best games, each with rank, score and level.
public class HighScoresTest {

    @Test
    public void highScoresShowRankScoreAndLevel() {
        JBJ_Midlet midlet = Phone.start();
        midlet.store.insertEntry(300, 2);
        midlet.store.insertEntry(1200, 5);
        BounceCanvas title = (BounceCanvas) Phone.current();
        Phone.press(title, -Canvas.DOWN);
        Phone.press(title, -Canvas.FIRE);
        // each string is drawn twice: shadow, then text
        assertEquals(Arrays.asList(new String[] {"1:", "1:", "1200", "1200", "Lvl 05", "Lvl 05",
                "2:", "2:", "300", "300", "Lvl 02", "Lvl 02", "3:", "3:", "0", "0", "Lvl 00", "Lvl 00"}),
                Phone.strings(title));
        Phone.press(title, -Canvas.LEFT);
        assertEquals(0, Phone.getInt(title, "screenState"));
    }
}
