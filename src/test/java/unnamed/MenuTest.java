/*
 * Moves through the wheel menu: DOWN from item 1 selects 2, and FIRE opens screenState 2 until '*'
 * goes back. UP from item 1 wraps to 7, and one more UP followed by LEFT opens screenState 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Job 2: UP/DOWN move through the menu, wrapping; FIRE, LEFT or RIGHT open the item.
public class MenuTest {

    @Test
    public void upAndDownMoveAndFireOrLeftOpen() {
        Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        WheelMenu menu = (WheelMenu) Phone.get(title, "menu");
        Phone.press(title, -Canvas.DOWN);
        assertEquals(2, menu.getSelected());
        Phone.press(title, -Canvas.FIRE);
        assertEquals(2, Phone.getInt(title, "screenState"));
        Phone.press(title, '*');
        assertEquals(0, Phone.getInt(title, "screenState"));

        // The menu field is read again after the return, and that menu starts at item 1, which is
        // why UP wraps to 7.
        menu = (WheelMenu) Phone.get(title, "menu");
        Phone.press(title, -Canvas.UP);
        assertEquals(7, menu.getSelected());
        Phone.press(title, -Canvas.UP);
        Phone.press(title, -Canvas.LEFT);
        assertEquals(3, Phone.getInt(title, "screenState"));
    }
}
