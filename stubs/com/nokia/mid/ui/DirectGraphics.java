// Stand-in for Nokia's com.nokia.mid.ui.DirectGraphics, which no registry serves: the calls the
// game makes, drawn with MIDP 2 Graphics. MIDP has no alpha for plain drawing, so the alpha byte
// of an ARGB colour is dropped.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectGraphics {

    // manipulation that mirrors the image left to right
    public static final int FLIP_HORIZONTAL = 8192;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        if (manipulation == FLIP_HORIZONTAL) {
            graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
        } else {
            graphics.drawImage(img, x, y, anchor);
        }
    }

    public void setARGBColor(int argb) {
        graphics.setColor(argb & 0xFFFFFF);
    }

    // Fills a convex polygon as a fan of triangles from its first point.
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argb) {
        setARGBColor(argb);
        for (int i = 2; i < nPoints; i++) {
            graphics.fillTriangle(xPoints[xOffset], yPoints[yOffset],
                    xPoints[xOffset + i - 1], yPoints[yOffset + i - 1],
                    xPoints[xOffset + i], yPoints[yOffset + i]);
        }
    }
}
