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
    public int currentFrame;
    public int animDelay = 0;
    public int animCounter = 0;
    public int minFrame;
    public int maxFrame;
    public int animMode;
    public int direction = 1;
    public int clipWidth = 0;
    public int clipHeight = 0;
    public boolean animating = false;
    public boolean visible = true;
    public Image[] frames = null;

    public final void draw(Graphics graphics) {
        DirectGraphics dg;

        if (visible) {
            dg = DirectUtils.getDirectGraphics(graphics);
            if (frames == null || frames[currentFrame] == null) {
                graphics.setColor(0);
                graphics.fillRect(x >> 8, y >> 8, 10, 10);
                graphics.setColor(0xffffff);
                graphics.drawString(new StringBuffer().append("").append(currentFrame).toString(), x >> 8, y >> 8, Graphics.TOP | Graphics.LEFT);
            } else {
                dg.drawImage(frames[currentFrame], x >> 8, y >> 8, frameWidth, frameHeight);
            }
        } else {
            if (frames[0] != null) {
                graphics.setClip(x >> 8, y >> 8, clipWidth, clipHeight);
                dg = DirectUtils.getDirectGraphics(graphics);
                dg.drawImage(frames[0], x >> 8, (y >> 8) - (currentFrame * clipHeight), frameWidth, frameHeight);
            } else {
                graphics.setColor(0);
                graphics.fillRect(x >> 8, y >> 8, 10, 10);
                graphics.setColor(0xffffff);
                graphics.drawString(new StringBuffer().append("").append(currentFrame).toString(), x >> 8, y >> 8, Graphics.TOP | Graphics.LEFT);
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
                    case 1:
                        if (currentFrame < maxFrame) {
                            currentFrame++;
                        }
                        break;
                    case 2:
                        if (currentFrame > minFrame) {
                            currentFrame--;
                        }
                        break;
                    case 3:
                        currentFrame++;
                        if (currentFrame > maxFrame) {
                            currentFrame = minFrame;
                        }
                        break;
                    case 4:
                        currentFrame--;
                        if (currentFrame < minFrame) {
                            currentFrame = maxFrame;
                        }
                        break;
                    case 5:
                        // loop each way
                        if (direction == 1) {
                            currentFrame++;
                        } else {
                            currentFrame--;
                        }
                        // reverse direction if endpoint is reached
                        if (currentFrame >= maxFrame) {
                            direction = -1;
                        }
                        if (currentFrame <= minFrame) {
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
