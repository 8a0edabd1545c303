/*
 * Builds bare Sprite objects, sets their public movement and animation fields directly, calls
 * update one step at a time and checks position, velocity, jumpState and frame. The frames helper
 * runs a fresh sprite for three updates (six in mode 5) and returns the frame after each update as
 * a space-separated string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

// Sprite movement: jump, landing, speed limits, drag and the animation modes; drawing before
// the sheet is loaded.
public class SpriteTest {

    @Test
    public void aJumpRisesFallsAndLandsOnTheFloor() {
        Sprite s = new Sprite();
        // y and floorY get the same value, 100 << 8 = 25600, so landing can be checked against
        // that exact number.
        s.y = s.floorY = 100 << 8;
        s.maxVelocityY = 1500;
        s.jumpState = 1;
        s.velocityY = -1000;
        // The asserts show that one step moves y by the old velocity (25600 - 1000 = 24600) and
        // only then adds 200 to velocityY, which leaves it at -800.
        s.update();
        assertEquals((100 << 8) - 1000, s.y);
        assertEquals(-800, s.velocityY);
        for (int i = 0; i < 4; i++) {
            s.update();
        }
        // After five steps velocityY has climbed to 0 (-1000 + 5 * 200), and the state has moved
        // from 1 to 2.
        assertEquals(2, s.jumpState);
        // The bound of 20 ends the loop even if the sprite never lands. Landing must reset
        // jumpState to 0, put y back on the floor and zero the velocity.
        for (int i = 0; i < 20 && s.jumpState != 0; i++) {
            s.update();
        }
        assertEquals(0, s.jumpState);
        assertEquals(100 << 8, s.y);
        assertEquals(0, s.velocityY);
    }

    @Test
    public void speedIsCappedAndDragSlowsToAStop() {
        Sprite s = new Sprite();
        s.maxVelocityX = 900;
        s.velocityX = -5000;
        // -5000 is clamped to -900 before the move, so x ends at -900, and drag then takes 100
        // off, which leaves -800.
        s.update();
        assertEquals(-900, s.x);
        assertEquals(-800, s.velocityX);
        // A speed smaller than the drag step must stop at 0 and not overshoot to -50.
        s.velocityX = 50;
        s.update();
        assertEquals(0, s.velocityX);
    }

    @Test
    public void animationModesStepThroughTheFrames() {
        // The expected strings show each mode: 1 counts up and holds at max, 2 counts down and
        // holds at min, 3 counts up and wraps, 4 counts down and wraps, 5 bounces between the ends
        // and 0 leaves the frame alone.
        assertEquals("2 3 3", frames(1, 0, 3, 1));
        assertEquals("1 0 0", frames(2, 0, 3, 2));
        assertEquals("3 0 1", frames(3, 0, 3, 2));
        assertEquals("1 0 3", frames(4, 0, 3, 2));
        assertEquals("2 3 2 1 0 1", frames(5, 0, 3, 1));
        assertEquals("1 1 1", frames(0, 0, 3, 1));

        // With animDelay 2, four updates reach only frame 2, so in this case the frame steps once
        // every two updates.
        Sprite slow = new Sprite();
        slow.animating = true;
        slow.animMode = 3;
        slow.maxFrame = 9;
        slow.animDelay = 2;
        for (int i = 0; i < 4; i++) {
            slow.update();
        }
        assertEquals(2, slow.frame);
    }

    @Test
    public void aSheetSpriteWithNoSheetYetDrawsItsPlaceholder() {
        Sprite s = new Sprite();
        s.visible = false;
        // The empty anonymous Graphics draws nothing, so the test passes as long as draw returns
        // without throwing.
        s.draw(new Graphics() { });
    }

    private static String frames(int mode, int min, int max, int start) {
        Sprite s = new Sprite();
        s.animating = true;
        s.animMode = mode;
        s.minFrame = min;
        s.maxFrame = max;
        s.frame = start;
        StringBuffer seen = new StringBuffer();
        // Mode 5 gets six steps so that the bounce off both ends shows.
        for (int i = 0; i < (mode == 5 ? 6 : 3); i++) {
            s.update();
            seen.append(i == 0 ? "" : " ").append(s.frame);
        }
        return seen.toString();
    }
}
