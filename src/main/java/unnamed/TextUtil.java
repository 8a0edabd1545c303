/*
 * Draws text with an outline by stamping the string several times in the outline colour around the
 * position, then once in the text colour on top; it also zero-pads numbers to a fixed width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextUtil {

    private static final int[] palette = new int[]{};

    public static final void drawOutlinedText(Graphics graphics, String contents, int x, int y, int textColor, int outlineColor, int outlineType) {
        drawOutlinedText(graphics, contents, x, y, textColor, outlineColor, outlineType, Graphics.TOP | Graphics.HCENTER);
    }

    public static final void drawOutlinedText(Graphics graphics, String contents, int x, int y, int textColor, int outlineColor, int outlineType, int anchor) {
        // Type 0 stamps a 3 by 3 grid, 1 five copies from 2 pixels left to 2 right, 2 a single
        // shadow one pixel down and right; other values draw no outline.
        if (outlineType == 0) {
            graphics.setColor(outlineColor);
            for (int currentY = -1; currentY <= 1; currentY++) {
                for (int currentX = -1; currentX <= 1; currentX++) {
                    graphics.drawString(contents, x + currentX, y + currentY, anchor);
                }
            }
        } else {
            if (outlineType == 1) {
                graphics.setColor(outlineColor);
                for (int currentX = -2; currentX < 3; currentX++) {
                    graphics.drawString(contents, x + currentX, y, anchor);
                }
            } else {
                if (outlineType == 2) {
                    graphics.setColor(outlineColor);
                    graphics.drawString(contents, x + 1, y + 1, anchor);
                }
            }
        }
        graphics.setColor(textColor);
        graphics.drawString(contents, x, y, anchor);
    }

    public static final String zeroPad(int value, int digits) {
        // Thirteen zeroes are prefixed and the last digits characters kept, so zeroPad(42, 4)
        // gives "0042" and a longer value keeps its low digits, as zeroPad(12345, 4) gives "2345".
        String zeroes = "0000000000000";
        String prefix = zeroes.concat(String.valueOf(value));
        return prefix.substring(prefix.length() - digits, prefix.length());
    }
}
