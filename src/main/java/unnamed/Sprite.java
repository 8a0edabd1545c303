/*
 * Moves and animates a sprite whose position and velocity are fixed-point values with 8 fraction
 * bits, so x = 2560 draws at pixel 10. update runs one tick in a fixed order: step the animation
 * frame, clamp velocity, move, apply jump gravity, then horizontal drag; draw renders the current
 * frame at the pixel position. The public fields have no setters, and the maximums, frame bounds
 * and floorY start at 0.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

    public int x;
    public int y;
    public int velocityX;
    public int velocityY;
    public int maxVelocityX;
    public int maxVelocityY;
    public int floorY;
    public int dragX = 100;
    public int gravity = 200;
    public int jumpState = 0;
    public int frameHeight = 0;
    public int frameWidth = 20;
    public int frame;
    public int flip = 0;
    public int animRate;
    public int animDelay = 0;
    public int animCounter = 0;
    public int minFrame;
    public int maxFrame;
    public int animMode;
    public int direction = 1;
    public boolean animating = false;
    public boolean visible = true;
    public Image[] frames = null;

    public final void draw(Graphics graphics) {
        DirectGraphics dg;

        if (visible) {
            dg = DirectUtils.getDirectGraphics(graphics);
            // With no image for the frame, a black 10 by 10 box with the frame number is drawn in
            // its place.
            if (frames == null || frames[frame] == null) {
                graphics.setColor(0);
                graphics.fillRect(x >> 8, y >> 8, 10, 10);
                graphics.setColor(0xffffff);
                graphics.drawString("" + frame, x >> 8, y >> 8, Graphics.TOP | Graphics.LEFT);
            } else {
                dg.drawImage(frames[frame], x >> 8, y >> 8, Graphics.TOP | Graphics.LEFT, flip);
            }
        } else {
            // When visible is false the sprite is still drawn, but from a vertical strip:
            // frames[0] is clipped to one frameWidth by frameHeight cell and shifted up by frame *
            // frameHeight. Example: frame 2 with frameHeight 16 draws the strip 32 pixels higher,
            // so its rows 32 to 47 show. The clip stays set on graphics afterwards.
            if (frames != null && frames[0] != null) {
                graphics.setClip(x >> 8, y >> 8, frameWidth, frameHeight);
                dg = DirectUtils.getDirectGraphics(graphics);
                dg.drawImage(frames[0], x >> 8, (y >> 8) - (frame * frameHeight), Graphics.TOP | Graphics.LEFT, flip);
            } else {
                graphics.setColor(0);
                graphics.fillRect(x >> 8, y >> 8, 10, 10);
                graphics.setColor(0xffffff);
                graphics.drawString("" + frame, x >> 8, y >> 8, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public final void update() {
        // handle animation sequence
        if (animating) {
            // countdown wait
            if (animDelay == 0 || animCounter == 0) {
                // mode switch
                switch (animMode) {
                    // Mode 1 steps up and stops at maxFrame, 2 steps down and stops at minFrame, 3
                    // and 4 wrap around, 5 bounces between the ends, and 0 or any other value
                    // holds the frame.
                    case 1:
                        if (frame < maxFrame) {
                            frame++;
                        }
                        break;
                    case 2:
                        if (frame > minFrame) {
                            frame--;
                        }
                        break;
                    case 3:
                        frame++;
                        if (frame > maxFrame) {
                            frame = minFrame;
                        }
                        break;
                    case 4:
                        frame--;
                        if (frame < minFrame) {
                            frame = maxFrame;
                        }
                        break;
                    case 5:
                        // loop each way
                        if (direction == 1) {
                            frame++;
                        } else {
                            frame--;
                        }
                        // reverse direction if endpoint is reached
                        if (frame >= maxFrame) {
                            // The ends are tested after the step, so the turn happens on the end
                            // frame itself: minFrame 0 and maxFrame 3 give 0, 1, 2, 3, 2, 1, 0, 1.
                            direction = -1;
                        }
                        if (frame <= minFrame) {
                            direction = 1;
                        }
                        break;
                    case 0:
                    default:
                        break;
                }
                // reset countdown
                if (animDelay != 0) {
                    animCounter = animDelay;
                }
                // decrease countdown
            } else {
                animCounter--;
            }
        }
        // handle speed maximums
        if (velocityX > maxVelocityX) {
            velocityX = maxVelocityX;
        } else if (velocityX < 0 - maxVelocityX) {
            velocityX = 0 - maxVelocityX;
        }
        if (velocityY > maxVelocityY) {
            velocityY = maxVelocityY;
        } else if (velocityY < 0 - maxVelocityY) {
            velocityY = 0 - maxVelocityY;
        }
        // velocity
        x += velocityX;
        y += velocityY;
        // gravity
        if (jumpState == 1) {
            velocityY += gravity;
            if (velocityY >= 0) {
                jumpState = 2;
            }
        } else if (jumpState == 2) {
            // check for landing
            if (y < floorY) {
                velocityY += gravity;
            } else {
                // reset state
                jumpState = 0;
                velocityY = 0;
                // reset y
                y = floorY;
            }
        }
        // handle drag
        if (velocityX > 0) {
            velocityX -= dragX;
            if (velocityX < 0) {
                velocityX = 0;
            }
        } else if (velocityX < 0) {
            velocityX += dragX;
            if (velocityX > 0) {
                velocityX = 0;
            }
        }

    }
}
