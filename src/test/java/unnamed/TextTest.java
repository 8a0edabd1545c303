package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

// Text: zero padding, and the bitmap font's word split and line breaking.
public class TextTest {

    private static BitmapFont font;

    @BeforeClass
    public static void phone() {
        Phone.start();
        byte[] widths = (byte[]) Phone.get(Phone.current(), "smallFontWidths");
        font = new BitmapFont("/JBJ/JBJ_Series60/font_bitmap.png", widths, 13);
    }

    @Test
    public void zeroPadKeepsTheLastDigits() {
        assertEquals("0042", TextUtil.zeroPad(42, 4));
        assertEquals("3456", TextUtil.zeroPad(123456, 4));
    }

    @Test
    public void textSplitsIntoWordsWithBreakMarkers() {
        font.clear();
        assertEquals(1, font.addText(0, 0, 100, 50, "Get\nReady now", false));
        assertEquals(2, font.addText(0, 0, 100, 50, "a  b", false));
        assertEquals("Get \nReady now a  b ", Phone.text(font));
    }

    @Test
    public void linesBreakAtTheWidthAndAtNewLines() {
        font.clear();
        int width = font.measureWidth("aa bb ");
        int fits = font.addText(0, 0, width, 50, "aa bb", false);
        int wraps = font.addText(0, 0, width, 50, "aa bb cc", false);
        int breaks = font.addText(0, 0, width, 50, "aa\nbb\rcc", false);
        assertEquals(0, font.getLineCount(fits));
        assertEquals(1, font.getLineCount(wraps));
        assertEquals(2, font.getLineCount(breaks));
        assertEquals(0, font.getLineCount(99));
    }
}
