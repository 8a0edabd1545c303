/*
 * Models a gap in one of the six floor rows that slides sideways by a fixed step. After leaving
 * the screen it comes back in from the edge it is heading away from. The canvas calls update once
 * per repaint and reads row, posX, speed and phase. phase picks a 7 px band of the hole image, and
 * bands 0 to 2 show the hole opening.
 */
package unnamed;

public final class MovingHole extends ListNode
{

    public int          posX, posY;
    public byte         speed, stepSize;
    public int          row, phase;
    private final IglooCanvas game;

    public MovingHole(IglooCanvas game, byte position, byte stepSize)
    {
        this.game = game;
        this.stepSize = stepSize;
        respawn(position, true);
    }

    public final void respawn(byte position, boolean onscreen)
    {
        //pick a row: 0 - any, 1 - upper rows, 2 - lower rows
        switch (position)
        {
            case 0: this.row = HttpHelper.nextScaled(6); this.row++; break;
            case 1: this.row = HttpHelper.nextScaled(3); this.row += 4; break;
            case 2: this.row = HttpHelper.nextScaled(3); this.row += 1; break;
        }
        // Row 1 sits at 175 px and each higher row 28 px above it, so row 6 sits at 35 px.
        posY = 203 - (row * 28);
        // The step's sign is random.
        speed = (byte)((HttpHelper.nextScaled(2) == 1)?-this.stepSize:this.stepSize);
        if (onscreen)
        {
            posX = HttpHelper.nextScaled(IglooCanvas.getScreenWidth(game));
            this.phase = 0;
        }
        else posX = (speed < 0)?IglooCanvas.getScreenWidth(game):-26;
    }

    public final void update()
    {
        // The hole stays still while it opens, then cycles bands 3 to 9 and moves one step per
        // update.
        if (this.phase > 2) posX += speed;
        this.phase++;
        if (this.phase > 9) this.phase = 3;
        //respawn once it has moved off screen
        if (posX < -26 || (posX > IglooCanvas.getScreenWidth(game) && IglooCanvas.getState(game) == 2))
        {
            respawn((IglooCanvas.getHoleCount(game) < 3)?((byte)2):((byte)0), false);
        }
    }
}
