/*
 * Runs a full-screen menu for viewing or keying in a numeric user ID and code, uploading
 * high-score figures with them to an online score service, reading an information page, and
 * returning to the GameHost. The state field drives both paint and keyPressed: 0 menu, 1 settings
 * view, 2 entry form, 3 busy, 4 information, 5 to 7 upload results. startUpload stores the figures
 * and starts run, which animates and repaints about ten times a second until uploadThread is
 * cleared or replaced. Choosing Upload sends the request on a separate thread, which sets the
 * result state itself.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreUploadCanvas extends FullCanvas implements Runnable {

    /**
     * Built per variant in the constructor; the ids given to addItem are what getSelected returns
     * and what keyPressed switches on.
     */
    private WheelMenu menu;
    private static final Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    /**
     * run keeps looping only while this field refers to the thread running it, so setting it to
     * null or to a new thread ends the old loop after its current frame; volatile makes that
     * change visible to the loop thread.
     */
    private volatile Thread uploadThread = null;
    private GameHost controller = null;
    private Image logoImage = null;
    /**
     * Written by the key handler and by the upload thread, and read by paint on every frame.
     */
    private int state = 0;
    private int variant = 0;
    /**
     * 0 sends typed digits to userId, 1 sends them to code.
     */
    private int activeField = 0;
    public String userId = "";
    public String code = "";
    private String gameId = "";
    private String secretKey = "";
    /**
     * Preformatted strings passed unchanged to RmsStorage.generateCode; they stay empty until
     * startUpload sets them.
     */
    private String topScore = "";
    private String topLevel = "";
    private String slotCount = "";
    private String filledSlots = "";
    /**
     * Corners of a rectangle covering the whole screen, set at the end of the constructor and used
     * to tint the background behind text screens.
     */
    private int[] polygonXs = new int[]{0, 0, 0, 0};
    private int[] polygonYs = new int[]{0, 0, 0, 0};
    private int panelWidth;
    private int panelHeight;
    private int startY;
    private int textY;
    private int lineSpacing;
    private int infoY;
    private int infoX;
    /**
     * Taken from getWidth() when the object is built, so later size changes are not reflected.
     */
    private int centerX = getWidth() / 2;
    private String lastResponse;

    public ScoreUploadCanvas(GameHost argController, String argUserId, String argCode, String argGameId, String argSecretKey, Image argLogoImage, int argVariant) {
        controller = argController;
        logoImage = argLogoImage;
        variant = argVariant;
        userId = argUserId;
        code = argCode;
        gameId = argGameId;
        secretKey = argSecretKey;
        // variant picks one of three layouts: 1 caps the panel at 128 by 128, 2 at 176 by 208 and
        // any other value at 96 by 65, each with its own menu position, line spacing and info
        // position. Example: variant 1 on a 240-pixel-wide screen gives panelWidth 128 and a menu
        // starting at x = 120 - 64 = 56.
        switch (variant) {
            case 1:
                // constrain screen dimensions
                panelWidth = getWidth() > 128 ? 128 : getWidth();
                panelHeight = getHeight() > 128 ? 128 : getHeight();
                menu = new WheelMenu(getWidth() / 2 - 64, 60, panelWidth, panelHeight - 34, 30, false);
                menu.showPrevious = true;
                // set y coordinates
                startY = 40;
                textY = startY;
                lineSpacing = 10;
                // set info y coordinate
                infoY = 78;
                // set info x coordinate
                infoX = centerX - 48;
                break;
            case 2:
                // constrain screen dimensions
                panelWidth = getWidth() > 176 ? 176 : getWidth();
                panelHeight = getHeight() > 208 ? 208 : getHeight();
                menu = new WheelMenu(getWidth() / 2 - 70, 50, panelWidth - 36, panelHeight - 34, 30, false);
                menu.showPrevious = true;
                // set y coordinates
                startY = 50;
                textY = startY;
                lineSpacing = 14;
                // set info y coordinate
                infoY = 95;
                // set info x coordinate
                infoX = centerX - 48;
                break;
            default:
                // constrain screen dimensions
                panelWidth = getWidth() > 96 ? 96 : getWidth();
                panelHeight = getHeight() > 65 ? 65 : getHeight();
                menu = new WheelMenu(getWidth() / 2 - 48, 26, panelWidth, panelHeight - 34, 40, false);
                menu.showPrevious = false;
                // set y coordinates
                startY = 2;
                textY = startY;
                lineSpacing = 10;
                // set info y coordinate
                infoY = 43;
                // set info x coordinate
                infoX = centerX - 48;
                break;
        }
        menu.addItem("View", 1);
        menu.addItem("Change", 2);
        menu.addItem("Upload", 3);
        menu.addItem("Information", 4);
        menu.addItem("Return", 5);
        menu.dimColor = 0x69A9FF;
        menu.focusColor = 0x40;
        menu.frameColor = 0x66;
        menu.select(0);
        // set-up background polygon
        polygonXs[0] = 0;
        polygonXs[1] = getWidth();
        polygonXs[2] = polygonXs[1];
        polygonXs[3] = 0;
        polygonYs[0] = 0;
        polygonYs[1] = 0;
        polygonYs[2] = getHeight();
        polygonYs[3] = polygonYs[2];
    }

    public final void paint(Graphics g) {
        DirectGraphics dg;
        dg = DirectUtils.getDirectGraphics(g);

        if (variant == 2) {
            g.setColor(0x4989FF);
        } else {
            g.setColor(0x4989FF);
        }
        g.fillRect(0, 0, getWidth(), getHeight());

        if (logoImage != null) {
            g.drawImage(logoImage, centerX, variant == 2 ? 6 : 0, Graphics.TOP | Graphics.HCENTER);
        }
        // background
        textY = startY;
        // The top byte of this DirectGraphics ARGB colour is the alpha, so the tint is blended
        // over the background and logo instead of hiding them; the menu screen and variant 2 get
        // no tint.
        if (state != 0) {
            if (variant != 2) {
                // alphablends the polygon area only
                dg.fillPolygon(polygonXs, 0, polygonYs, 0, 4, 0xAA6080B0);
            }
        }
        // draw text
        g.setFont(menuFont);
        switch (state) {
            // menu
            case 0:
                // draw menu
                menu.paint(g);
                break;
            // view settings...
            case 1:
                // draw menu text
                g.setColor(0);
                g.drawString("These are your", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("current SCOREHUB.example", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("settings", centerX, textY, Graphics.TOP | Graphics.HCENTER);

                g.setColor(0xffffff);
                g.drawString("User: " + userId, infoX, infoY, Graphics.TOP | Graphics.LEFT);
                g.drawString("Code: " + code, infoX, infoY + lineSpacing, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                // draw menu text
                g.setColor(0);
                g.drawString("Use the number", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("keys to enter", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("* to confirm", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                // user field
                if (activeField == 0) {
                    // The field currently taking digits is drawn white and the other grey.
                    g.setColor(0xffffff);
                } else {
                    g.setColor(0xbbbbbb);
                }
                g.drawString("User: " + userId, infoX, infoY, Graphics.TOP | Graphics.LEFT);
                // code field
                if (activeField == 1) {
                    g.setColor(0xffffff);
                } else {
                    g.setColor(0xbbbbbb);
                }
                g.drawString("Code: " + code, infoX, infoY + lineSpacing, Graphics.TOP | Graphics.LEFT);
                break;
            // busy...
            case 3:
                g.setColor(0xf0f0f0);
                // The busy and success messages start two line spacings lower than the other
                // texts.
                textY += lineSpacing * 2;
                g.drawString("Communicating", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("with SCOREHUB.example", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                break;
            // information
            case 4:
                g.setColor(0);
                g.drawString("For more info on", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("our online high", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("score system visit", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("http://scorehub.example", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("/highscore", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                break;
            // succes uploaded!
            case 5:
                g.setColor(0xf0f0f0);
                textY += lineSpacing * 2;
                g.drawString("Your highest score", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("has been uploaded!", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                break;
            // failure
            case 6:
                g.setColor(0xf0f0f0);
                g.drawString("There has been", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("an error while", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("uploading your", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("score.", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                break;
            // exception caught
            case 7:
                g.setColor(0xf0f0f0);
                g.drawString("A timeout occurred", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("while connecting", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("to uploading", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                textY += lineSpacing;
                g.drawString("your score.", centerX, textY, Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }

    public final void update() {
        // update menu
        if (menu != null) {
            menu.animate();
        }
    }

    public final void keyPressed(int keyCode) {
        int gameKeyCode;
        // Menu navigation uses game actions, while state 2 reads the raw keyCode because digits,
        // star and pound are taken as characters.
        gameKeyCode = getGameAction(keyCode);

        switch (state) {
            case 0:
                // menu
                if (gameKeyCode == UP) {
                    // up
                    if (menu != null) {
                        menu.previous();
                    }
                } else if (gameKeyCode == DOWN) {
                    // down
                    if (menu != null) {
                        menu.next();
                    }
                } // fire-button
                else if (gameKeyCode == FIRE || 
                        gameKeyCode == LEFT || 
                        gameKeyCode == RIGHT || 
                        keyCode == -3 || 
                        keyCode == -4 || 
                        keyCode == 2 || 
                        keyCode == 5 || 
                        keyCode == -6 ||
                        keyCode == -7) {
                    switch (menu.getSelected()) {
                        case 1:
                            state = 1;
                            break;
                        case 2:
                            state = 2;
                            // Choosing Change wipes both values at once, so the old ID and code
                            // are lost even if nothing new is typed.
                            userId = "";
                            code = "";
                            activeField = 0;
                            break;
                        case 3:
                            state = 3;
                            // repaint ui
                            repaint();
                            // serviceRepaints waits until the busy screen has been painted, so it
                            // shows before the blocking request begins.
                            serviceRepaints();
                            // handle submitt, off the key event thread: the request blocks
                            new Thread() {
                                public void run() {
                                    // Both fields need at least one digit; otherwise no request is
                                    // made and the failure screen appears.
                                    if (userId.length() >= 1 && code.length() >= 1) {
                                        try {
                                            String httpPlatform;
                                            String confirm;

                                            httpPlatform = "Unknown";
                                            // Falls back to "Unknown" when the device reports no
                                            // microedition.platform; the value goes to
                                            // HttpHelper.httpGet along with the request.
                                            if (System.getProperty("microedition.platform") != null) {
                                                httpPlatform = System.getProperty("microedition.platform");
                                            }
                                            // The ID and code are parsed as numbers and
                                            // zero-padded to 8 and 4 digits, so "123" and "7"
                                            // become "00000123" and "0007"; keypad entry keeps the
                                            // ID at 8 digits, within int range, and a non-numeric
                                            // value throws here and ends in state 7. The result of
                                            // generateCode is what httpGet is given next.
                                            confirm = RmsStorage.generateCode(gameId,
                                                    secretKey,
                                                    "",
                                                    TextUtil.zeroPad(Integer.valueOf(userId).intValue(), 8),
                                                    TextUtil.zeroPad(Integer.valueOf(code).intValue(), 4),
                                                    topScore,
                                                    topLevel,
                                                    slotCount,
                                                    filledSlots);
                                            confirm = HttpHelper.httpGet(confirm, httpPlatform, HttpHelper.tokenChars);
                                            lastResponse = confirm;
                                            // NOTE: status 1000 indicates uploading went correct
                                            if (confirm.compareTo("1000") == 0) {
                                                state = 5;
                                            } else {
                                                state = 6;
                                            }
                                        } catch (Exception e) {
                                            // lastResponse holds the reply or the exception class;
                                            // paint never draws it.
                                            lastResponse = "Exception! " + e.getClass();
                                            System.out.println("Exception occurred: " + lastResponse);
                                            state = 7;
                                        }
                                    } else {
                                        state = 6;
                                    }
                                }
                            }.start();
                            break;
                        case 4:
                            state = 4;
                            break;
                        case 5:
                            // Return hands control to the host without changing state, so coming
                            // back shows the menu again.
                            controller.returnFromUpload();
                            break;
                    }
                }
                break;
            case 1:
                // return to menu
                state = 0;
                break;
            case 2:
                // enter number data
                System.out.println("Keycode = " + keyCode);
                // MIDP key codes for the number keys, star and pound equal the character codes of
                // '0' to '9', '*' and '#', so keyCode is compared with characters directly. Star
                // moves from the ID to the code and from the code back to the menu, keeping what
                // was typed.
                if (keyCode >= '0' && keyCode <= '9') {
                    // userId
                    if (activeField == 0) {
                        // add number
                        userId += (char) keyCode;
                        // if complete, go to next
                        if (userId.length() == 8) {
                            // The ID can never grow past 8 digits, since the next digit already
                            // goes to the code, which itself stops taking digits after 4.
                            activeField = 1;
                        }

                    } else {
                        // code
                        if (code.length() < 4) {
                            code += (char) keyCode;
                        }
                    }

                } // confirm
                else if (keyCode == '*') {
                    // userId
                    if (activeField == 0) {
                        // go to code
                        activeField = 1;
                    } else {
                        // return to menu
                        state = 0;
                    }

                } // delete last
                else if (keyCode == '#') {
                    // userId
                    if (activeField == 0) {
                        // delete
                        if (userId.length() > 1) {
                            // The length check also covers an empty value, where substring(0, -1)
                            // would throw; a one-digit value becomes empty either way.
                            userId = userId.substring(0, userId.length() - 1);
                        } else {
                            userId = "";
                        }


                    } else {
                        // code
                        if (code.length() > 1) {
                            code = code.substring(0, code.length() - 1);
                        } else {
                            code = "";
                        }
                    }
                }
                break;
            // Keys are ignored while the request runs; the upload thread moves the state on when
            // it finishes.
            case 3:
                // busy communicating...
                break;
            case 4:
                // return to menu  
                state = 0;
                break;
            // Any key on a result screen returns to the menu, where Upload can be chosen again.
            case 5:
            case 6:
            case 7:
                // return to menu after an upload result
                if (menu != null) {
                    menu.select(5);
                }
                state = 0;
                break;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyRepeated(int keyCode) {
    }

    public final void run() {
        long millis, delta;
        Thread thisThread;

        thisThread = Thread.currentThread();
        // An interrupt while waiting ends the loop without any message.
        try {
            // main loop
            while (thisThread == uploadThread) {
                // handle time-steps
                millis = System.currentTimeMillis();
                update();
                // repaint display
                if (isShown()) {
                    repaint();
                    this.serviceRepaints();// immediate repaint
                }
                // calculate time until next frame
                delta = System.currentTimeMillis() - millis;
                // wait for the rest of the frame
                if (delta < 100) {
                    // wait needs this object's monitor. Example: 30 ms of update and paint leaves
                    // a 70 ms wait, keeping frames about 100 ms apart; a frame of 100 ms or more
                    // only yields.
                    synchronized (this) {
                        this.wait(100 - delta);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Sends nothing itself: it stores the figures a later Upload choice sends and starts the frame
     * loop. Each call starts a new thread, and the previous loop ends because uploadThread no
     * longer refers to it.
     */
    public final synchronized void startUpload(String argTopScore, String argTopLevel, String argFilledSlots, String argSlotCount) {
        // keep the figures to upload
        topScore = argTopScore;
        topLevel = argTopLevel;
        filledSlots = argFilledSlots;
        slotCount = argSlotCount;
        // start thread
        uploadThread = new Thread(this);
        uploadThread.start();
    }

    /**
     * Only clears the field; the loop notices after its current frame, and a request already
     * running on its own thread carries on.
     */
    public final synchronized void stopUpload() {
        uploadThread = null;
    }
}
