// Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no registry serves: a Canvas that
// covers the whole screen, done with MIDP 2 full-screen mode, and that gives the number keys
// 2, 4, 5, 6 and 8 the game actions a Series 60 phone gives them.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2: return UP;
            case KEY_NUM4: return LEFT;
            case KEY_NUM5: return FIRE;
            case KEY_NUM6: return RIGHT;
            case KEY_NUM8: return DOWN;
            default: return super.getGameAction(keyCode);
        }
    }
}
