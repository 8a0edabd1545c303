/*
 * Models one dropping object for the game canvas. It is either a bonus item that falls from above
 * the screen at a random x with a random 200, 500 or 1000 point value, or a barrel launched from a
 * given fixed-point position. The canvas calls update once per tick, reads posX, posY, frame and
 * lifetime to draw it and expire it, and clears alive when the object is picked up or wrecked.
 */
package unnamed;

public final class Enemy extends ListNode
{

    public int posX, posY;
    public int driftX, velY;
    public int gravity, maxVelY, groundY;
    public byte frame, bounces, kind;
    public int lifetime, points;
    public boolean alive = true;
    public boolean falling;

    /**
     * kind is the row the object lands on. groundY is the screen height minus 28 px per row minus
     * 10, so on a 208 px screen kind 1 lands at 170 px and kind 6 at 30 px. A lifetime of -1
     * selects the default: 500 ticks for items and 250 for barrels.
     */
    public Enemy(IglooCanvas game, byte kind, boolean falling, int launchX, int launchY, int lifetime)
    {
        this.kind = kind;
        this.falling = falling;
        if (!falling)
        {
            //bonus item dropped at a random place with a random value
            posX = IglooCanvas.getScreenWidth(game) - 80;
            posX = HttpHelper.nextScaled(posX);
            posX = 40 + posX;
            posX = posX << 8;
            posY = -20 << 8;
            frame = (byte)HttpHelper.nextScaled(7);
            points = HttpHelper.nextScaled(3);
            switch (points)
            {
                case 0: points = 200; break;
                case 1: points = 500; break;
                case 2: points = 1000; break;
            }
            this.lifetime = (lifetime == -1)?500:lifetime;
        }
        else
        {
            //barrel launched from the given position
            this.posX = launchX;
            this.posY = launchY;
            frame = 12;
            points = 0;
            this.lifetime = (lifetime == -1)?250:lifetime;
        }
        groundY = IglooCanvas.getScreenHeight(game) - (this.kind * 28) - 10;
        groundY = groundY << 8;
        driftX = 0 + HttpHelper.nextScaled(300);
        driftX -= 150;
        velY = +(10 << 8);
        gravity = 40;
        maxVelY = 140;
        bounces = 0;
    }

    /**
     * The first ground contact sets an upward speed of 4 px per tick, and later contacts reverse
     * the current speed. Motion stops after 5 bounces. Drift decays by one unit per tick toward
     * zero, and a dead object rises 300 units, just over 1 px, per tick.
     */
    public final void update()
    {
        //bounce on the ground
        if (posY + velY >= groundY)
        {
            if (bounces > 0) velY = -velY;
            else velY = -(4 << 8);
            bounces++;
        }
        if (bounces < 5 && alive)
        {
            posY += velY;
            posX += driftX;
            velY += gravity;
            if (velY < 0) velY += maxVelY;
            if (driftX > 0) driftX --;
            else if (driftX < 0) driftX ++;
        }
        if (!alive)
        {
            posY -= (75 << 2);
        }
        if (falling)
        {
            frame ++;
            if (alive && frame > 13) frame = 12;
        }
        lifetime--;
    }
}
