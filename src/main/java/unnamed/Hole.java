/*
 * Represents a gap in one floor row, 26 px wide and 7 px tall, that slides sideways at a fixed
 * speed. When it leaves the screen it re-enters from the side opposite its travel.
 */
package unnamed;

public final class Hole extends Entity {

   public int x;
   public int y;
   public byte velocity;
   public byte speed;
   public int row;
   public int frame;
   private final IglooGame game;

   public Hole(IglooGame game, byte rowRange, byte speed) {
      this.game = game;
      this.speed = speed;
      this.respawn(rowRange, true);
   }

   // rowRange 0 picks any row, 1 an upper row, 2 a lower row
   public final void respawn(byte rowRange, boolean initial) {
      switch (rowRange) {
         case 0:
            this.row = RandomUtil.nextInt(6) + 1;
            break;
         case 1:
            this.row = RandomUtil.nextInt(3) + 4;
            break;
         case 2:
            this.row = RandomUtil.nextInt(3) + 1;
      }

      // Row 1 sits at y 175, and each row above it is 28 px higher.
      this.y = 203 - this.row * 28;
      this.velocity = (byte)(RandomUtil.nextInt(2) == 1 ? -this.speed : this.speed);
      if (initial) {
         this.x = RandomUtil.nextInt(IglooGame.getScreenWidth(this.game));
         this.frame = 0;
      } else {
         // Leftward holes re-enter at the right edge and rightward holes at -26 px, just off the
         // left edge.
         this.x = this.velocity < 0 ? IglooGame.getScreenWidth(this.game) : -26;
      }

   }

   public final void update() {
      // Frames 0 to 2 play once without movement. After that, frames 3 to 9 loop and the hole
      // moves each tick.
      if (this.frame > 2) {
         this.x += this.velocity;
      }

      ++this.frame;
      if (this.frame > 9) {
         this.frame = 3;
      }

      // A hole respawns once it passes the left edge, or passes the right edge while the game
      // state is 2. It goes to a lower row while fewer than three holes exist.
      if (this.x < -26 || this.x > IglooGame.getScreenWidth(this.game) && IglooGame.getState(this.game) == 2) {
         this.respawn((byte)(IglooGame.getHoleCount(this.game) < 3 ? 2 : 0), false);
      }

   }
}
