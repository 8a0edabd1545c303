/*
 * Builds one BitmapFont for the whole class from the font image and a width table taken from the
 * started game's canvas. Each test clears the font, adds text blocks with addText or
 * addTextAligned, and checks the handles they return, the line counts, the queued words read
 * through Phone.text, or how many images draw asks for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// Text: zero padding, and the bitmap font's word split, line breaking and drawing.
public class TextTest {

    private static BitmapFont font;

    @BeforeClass
    public static void phone() {
        Phone.start();
        // The widths come from the running game, so text is measured the same way the game
        // measures it.
        byte[] widths = (byte[]) Phone.get(Phone.current(), "smallFontWidths");
        font = new BitmapFont("/JBJ/JBJ_Series60/font_bitmap.png", widths, 13);
    }

    @Test
    public void zeroPadKeepsTheLastDigits() {
        assertEquals("0042", TextUtil.zeroPad(42, 4));
        // Digits are cut from the left, so 123456 padded to 4 gives 3456.
        assertEquals("3456", TextUtil.zeroPad(123456, 4));
    }

    @Test
    public void textSplitsIntoWordsWithBreakMarkers() {
        // The font is static and shared by all tests, so clear resets it and handles count from 1
        // again.
        font.clear();
        assertEquals(1, font.addText(0, 0, 100, 50, "Get\nReady now", false));
        assertEquals(2, font.addText(0, 0, 100, 50, "a  b", false));
        assertEquals("Get \nReady now a  b ", Phone.text(font));
    }

    @Test
    public void linesBreakAtTheWidthAndAtNewLines() {
        font.clear();
        // The width includes the trailing space, so "aa bb" fits on one row exactly and a third
        // word has to wrap.
        int width = font.measureWidth("aa bb ");
        int fits = font.addText(0, 0, width, 50, "aa bb", false);
        int wraps = font.addText(0, 0, width, 50, "aa bb cc", false);
        // Both \n and \r count as breaks, which gives two.
        int breaks = font.addText(0, 0, width, 50, "aa\nbb\rcc", false);
        assertEquals(0, font.getLineCount(fits));
        assertEquals(1, font.getLineCount(wraps));
        assertEquals(2, font.getLineCount(breaks));
        // A handle that was never returned yields 0 and does not fail.
        assertEquals(0, font.getLineCount(99));
        // With two spaces the same words no longer fit the width and get one break.
        assertEquals(1, font.getLineCount(font.addText(0, 0, width, 50, "aa  bb", false)));
    }

    @Test
    public void emptyWordsAndTheLastCentredRowAreDrawn() {
        font.clear();
        font.addTextAligned(0, 0, 100, 50, "ab", false, (byte) 2);
        font.addTextAligned(0, 20, 100, 50, "c", false, (byte) 2);
        font.addText(0, 40, 100, 50, " d  ", false);
        final int[] glyphs = new int[1];
        // This Graphics only counts drawImage calls. The expected 8 is 2 + 1 + 1 + 2 + 1 + 1, so
        // each character, spaces included, costs one call.
        font.draw(new Graphics() {
            public void drawImage(Image img, int x, int y, int anchor) {
                glyphs[0]++;
            }
        });
        // "ab", "c", then " ", "d ", " ", " "
        assertEquals(8, glyphs[0]);
    }
}
