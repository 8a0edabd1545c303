/*
 * Types 1937 on the menu twice and waits for cheatActive to turn on and then off again; while it
 * is on, the menu must draw Cheat Active.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 7: typing 1 9 3 7 on the menu toggles "Cheat Active".
public class CheatTest {

    @Test
    public void typing1937TogglesTheCheat() {
        Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        Phone.press(title, "1937");
        Phone.awaitField(title, "cheatActive", Boolean.TRUE);
        assertTrue(Phone.strings(title).contains("Cheat Active"));
        Phone.press(title, "1937");
        Phone.awaitField(title, "cheatActive", Boolean.FALSE);
    }
}
