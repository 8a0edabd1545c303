package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import JBJ.JBJ_Series60.JBJ_Midlet;

/**
 * Runs the MIDlet in MicroEmulator, headless and in-process, as the phone would, and sends keys
 * through its display's event queue. MicroEmulator keeps one MIDlet in static state, so each
 * test class runs in a JVM of its own (see the surefire settings in pom.xml).
 */
final class Phone {

    static final String JAD = "src/main/jad/JBJ_Series60.jad";

    private Phone() { }

    static JBJ_Midlet start() {
        if (!(MIDletBridge.getCurrentMIDlet() instanceof JBJ_Midlet)) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--propertiesjad", JAD, "JBJ.JBJ_Series60.JBJ_Midlet"});
            await(BounceCanvas.class);
        }
        return (JBJ_Midlet) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Waits until the screen showing is of the given class, and returns it. */
    static Object await(Class screen) {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (screen.isInstance(d) && d.isShown()) {
                return d;
            }
            sleep(25);
        }
        throw new AssertionError("screen never showed: " + screen.getName() + ", showing " + current());
    }

    /** Waits until the field of the object holds the value. */
    static void awaitField(Object o, String field, Object value) {
        for (int i = 0; i < 200 && !value.equals(get(o, field)); i++) {
            sleep(25);
        }
        if (!value.equals(get(o, field))) {
            throw new AssertionError(field + " is " + get(o, field) + ", not " + value);
        }
    }

    /**
     * Presses and releases a key, through the display's event queue as the phone does: a MIDP
     * key code, or a game action given as -action. Returns once the screen has handled it.
     */
    static void press(Canvas c, int key) {
        hold(c, key);
        display().keyReleased(key < 0 ? c.getKeyCode(-key) : key);
        sync();
    }

    /** Presses a key and keeps it down. */
    static void hold(Canvas c, int key) {
        display().keyPressed(key < 0 ? c.getKeyCode(-key) : key);
        sync();
    }

    static void press(Canvas c, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            press(c, digits.charAt(i));
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until every event queued before this call has been handled. */
    static void sync() {
        final boolean[] done = new boolean[1];
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            for (int i = 0; i < 50 && !done[0]; i++) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (!done[0]) {
            throw new AssertionError("the display queue did not run");
        }
    }

    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static int getInt(Object o, String name) {
        return ((Number) get(o, name)).intValue();
    }

    private static Field field(Object o, String name) {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Paints a canvas or menu and returns every string it draws; nothing else is drawn. */
    static List strings(Object c) {
        final List drawn = new ArrayList();
        Graphics g = new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.add(s);
            }
            public void setClip(int x, int y, int w, int h) { }
            public void setColor(int rgb) { }
            public void setFont(Font font) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void drawLine(int x1, int y1, int x2, int y2) { }
            public void drawImage(Image img, int x, int y, int anchor) { }
        };
        try {
            c.getClass().getMethod("paint", new Class[] {Graphics.class}).invoke(c, new Object[] {g});
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return drawn;
    }

    /** The words of every text block the font holds, each followed by a space. */
    static String text(BitmapFont font) {
        NodeList blocks = (NodeList) get(font, "blocks");
        StringBuffer words = new StringBuffer();
        for (ListNode block = blocks.getFirst(); block != null; block = blocks.getNext(block)) {
            String[] lines = (String[]) get(block, "lines");
            for (int i = 0; i < lines.length; i++) {
                words.append(lines[i]).append(' ');
            }
        }
        return words.toString();
    }

    /**
     * Starts a game from the title menu with the top character, and pauses it so that its thread
     * leaves the stepping to the test.
     */
    static IglooCanvas startGame(BounceCanvas menu) {
        press(menu, -Canvas.FIRE);
        press(menu, -Canvas.FIRE);
        IglooCanvas game = (IglooCanvas) await(IglooCanvas.class);
        set(game, "paused", Boolean.TRUE);
        return game;
    }

    /** Steps the game until it is in the state, at most the given number of ticks. */
    static void tickUntil(IglooCanvas game, int state, int ticks) {
        for (int i = 0; i < ticks && getInt(game, "state") != state; i++) {
            game.tick();
        }
        if (getInt(game, "state") != state) {
            throw new AssertionError("game state is " + get(game, "state") + ", not " + state);
        }
    }

    /**
     * Steps the game until it ends (endGame clears its thread), at most the given number of
     * ticks, and waits for the menu to come back.
     */
    static void tickToEnd(IglooCanvas game, int ticks) {
        for (int i = 0; i < ticks && get(game, "thread") != null; i++) {
            game.tick();
        }
        await(BounceCanvas.class);
    }

    /**
     * Puts a hole of row 1 above the standing player and jumps: the player climbs to row 1, lands
     * over the same hole and falls back to the ground.
     */
    static void climbAndFall(IglooCanvas game) {
        tickUntil(game, 2, 40);
        NodeList holes = (NodeList) get(game, "holes");
        MovingHole first = (MovingHole) holes.getFirst();
        first.row = 1;
        first.posX = 60;
        first.speed = 0;
        ((MovingHole) holes.getNext(first)).row = 3;
        Sprite player = (Sprite) get(game, "player");
        player.x = 66 << 8;
        player.velocityX = 0;
        press(game, -Canvas.UP);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
