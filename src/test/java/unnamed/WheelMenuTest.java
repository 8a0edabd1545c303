/*
 * Builds a three-item WheelMenu directly, moves the selection with previous, next and select, and
 * checks the selected item id and the labels read through Phone.strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

// The wheel menu: wrap-around both ways, labels changed by item id, the three items it shows.
public class WheelMenuTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    @Test
    public void selectionWrapsAndLabelsChangeById() {
        WheelMenu menu = new WheelMenu(0, 0, 176, 168, 40, false);
        menu.addItem("One", 10);
        menu.addItem("Two", 20);
        menu.addItem("Three", 30);
        menu.select(0);
        // previous from index 0 wraps to the last item, id 30, and next wraps back to 10.
        menu.previous();
        assertEquals(30, menu.getSelected());
        menu.next();
        assertEquals(10, menu.getSelected());
        // An index past the end selects the last item, id 30.
        menu.select(7);
        assertEquals(30, menu.getSelected());

        menu.setLabel(10, "Uno");
        // With Three selected, the labels shown are its neighbour before it, itself, and the
        // renamed first item after it through wrap-around.
        assertEquals(Arrays.asList(new String[] {"Two", "Three", "Uno"}), Phone.strings(menu));
    }
}
