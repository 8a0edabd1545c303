// Stand-in for Nokia's com.nokia.mid.ui.DirectUtils, which no registry serves: only the call
// the game makes, which wraps a MIDP Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    private DirectUtils() { }

    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
