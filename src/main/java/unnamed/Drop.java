/*
 * Models one bonus item or barrel whose position and velocity are fixed point with 8 fractional
 * bits. The game's paint loop calls update() once per frame, then reads ttl, active, bounces and
 * animFrame to decide pickup, stun, fading and removal.
 */
package unnamed;

/**
 * This class implements a simple sprite in the game.
 */
public final class Drop extends Entity {

   public int x;
   public int y;
   public int drift;
   public int vy;
   public int gravity;
   public byte kind;
   public byte animFrame;
   public byte bounces;
   public int ttl;
   public int points;
   public boolean active;
   public boolean falling;
   public int lift;
   public int ground;

   /**
    * A non-falling drop enters 20 px above the top at a random x and is given a points value and
    * ttl. A falling one starts at the given point with animation frame 12; lifetime -1 picks the
    * default ttl.
    */
   public Drop(IglooGame game, byte kind, boolean falling, int startX, int startY, int lifetime) {
      this.active = true;
      this.kind = kind;
      this.falling = falling;
      if (!falling) {
         this.x = RandomUtil.nextInt(IglooGame.getScreenWidth(game) - 80) + 40 << 8;
         this.y = -5120;
         this.animFrame = (byte)RandomUtil.nextInt(7);
         this.points = RandomUtil.nextInt(3);
         switch(this.points) {
         case 0:
            this.points = 200;
            break;
         case 1:
            this.points = 500;
            break;
         case 2:
            this.points = 1000;
         }

         this.ttl = lifetime == -1 ? 500 : lifetime;
      } else {
         this.x = startX;
         this.y = startY;
         this.animFrame = 12;
         this.points = 0;
         this.ttl = lifetime == -1 ? 250 : lifetime;
      }

      // Shift binds after the subtraction. With kind 2 and height 208 the ground line is (208 - 56
      // - 10) << 8, which is 142 px.
      this.ground = IglooGame.getScreenHeight(game) - this.kind * 28 - 10 << 8;
      this.drift = RandomUtil.nextInt(300) - 150;
      this.vy = 2560;
      this.gravity = 40;
      this.lift = 140;
      this.bounces = 0;
   }

   public final void update() {
      // The first ground contact throws the drop up at 4 px per tick, and later contacts reflect
      // vy. After five contacts it stops moving.
      if (this.y + this.vy >= this.ground) {
         if (this.bounces > 0) {
            this.vy *= -1;
         } else {
            this.vy = -1024;
         }

         ++this.bounces;
      }

      if (this.bounces < 5 && this.active) {
         this.y += this.vy;
         this.x += this.drift;
         this.vy += this.gravity;
         // While rising, lift adds to gravity, so the upward speed drops by 180 per tick instead
         // of 40.
         if (this.vy < 0) {
            this.vy += this.lift;
         }

         if (this.drift > 0) {
            --this.drift;
         } else if (this.drift < 0) {
            ++this.drift;
         }
      }

      // Inactive drops float up 300/256 px per tick as they fade.
      if (!this.active) {
         this.y -= 300;
      }

      if (this.falling) {
         ++this.animFrame;
         if (this.active && this.animFrame > 13) {
            this.animFrame = 12;
         }
      }

      --this.ttl;
   }
}
