/*
 * Runs the game as a GameCanvas with its own thread: run() ticks update() and then repaints about
 * every 50 ms. update() is a state machine on gameState covering get-ready, play, life lost, level
 * complete, interlude, ending and game over. paint() draws the scene and also advances the holes
 * and drops. The player climbs by jumping through a hole in the floor above and drops a row by
 * standing over a hole in their own floor. currentBlock, the player's row, is compared with hole
 * rows, drop kinds, ice block rows and the enemy row to decide jumps, falls, pickups and stuns.
 * Key presses set lastKeyAction, so update() replays the last key every tick until it is released.
 */
package unnamed;

import JBJ.JBJ_MIDP2.JBJ_Midlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class IglooGame extends GameCanvas implements Runnable {

   /**
    * Number of ticks a stun lasts. startLevel sets it to 35 or 15 depending on the character.
    */
   private int stunDuration;
   /**
    * Read by update, paint and keyPressed, and by Hole through getState. Values used are 0, 1, 2,
    * 3, 5, 6, 7 and 9.
    */
   private byte gameState;
   private byte level;
   /**
    * Ticks since the last state change. Each transition resets it, and the per-state timers and
    * the spawn intervals are tested against it.
    */
   private int stateTicks;
   private int score;
   private boolean completed;
   private boolean lateGame;
   /**
    * addScore adds every point award to this as well as to score. Reaching 60000 grants a life and
    * resets it to zero.
    */
   private int elapsedMs;
   private byte tier;
   private byte holeSpeed;
   /**
    * Set by the first successful jump of a level. While it is set, updateWeather raises the water,
    * which drains again in state 6.
    */
   private boolean floodActive;
   /**
    * bobPhase swings between about -4 and 4 under bobDirection. The water line adds bobPhase >> 2
    * to its y.
    */
   private byte bobPhase;
   private byte bobDirection;
   private int floodHeight;
   /**
    * Width used for hole tests in place of the player's body width.
    */
   private int hitWidth;
   /**
    * Counts down while the player is stunned. While it is nonzero, gameplay keys are ignored.
    */
   private int stunTicks;
   /**
    * -1 when idle. Counting up from 0, it steps the idle animation started after 80 idle ticks.
    */
   private int flashTicks;
   private JBJ_Midlet midlet;
   private Snowfall snowfall;
   /**
    * Target number of snowflakes. Each hole added by a jump lowers it by 2, and startLevel
    * restores 25.
    */
   private byte maxFlurry;
   /**
    * run() loops only while this equals the running thread, so setting it to null ends the loop.
    */
   private volatile Thread gameThread;
   private volatile boolean paused;
   private boolean wasShown;
   /**
    * While true, update() feeds lastKey back into keyPressed each tick, so a held key keeps
    * acting. keyReleased and pausing clear it.
    */
   private boolean lastKeyAction;
   private int idleTicks;
   private int lastKey;
   /**
    * The game logic uses a fixed 176x208 area. offsetX and offsetY centre it on larger displays.
    */
   private int screenWidth;
   private int screenHeight;
   private int offsetX;
   private int offsetY;
   private Actor player;
   /**
    * The player's row, where 0 is the bottom floor and 6 the top. It goes up on a successful jump
    * and down on a fall.
    */
   private byte currentBlock;
   /**
    * Highest row reached this level; each new high scores 100.
    */
   private byte maxBlock;
   private byte lives;
   private Image backgroundImage;
   private Image platformsImage;
   private Image holeImage;
   private Image iglooImage;
   private Image digitsImage;
   private Image objectsImage;
   private Image miscImage;
   private Image barrelImage;
   private Image snowballImage;
   private Image deathImage;
   private Image boreasImage;
   private Image boreasHeadImage;
   private Image titleImage;
   private Image textImage;
   private ItemList holes;
   /**
    * Number of holes in the list, capped at 7 by the jump code.
    */
   private byte holeCount;
   /**
    * 0 means no enemy. 1 to 6 selects the movement pattern in updateEnemy.
    */
   private byte enemyType;
   private Actor enemy;
   /**
    * The row the enemy is on, compared with currentBlock for collisions. Moving a lap down
    * subtracts 7168 (28 px) from y and one from this.
    */
   private byte enemyLaps;
   private boolean enemyWaiting;
   private boolean enemyAggressive;
   private int enemyTimer;
   private byte bannerTimer;
   /**
    * Pixel x of the snowball; -100 means no snowball is in flight.
    */
   private int snowballX;
   private int snowballY;
   /**
    * Added to snowballY each tick, and itself grows by snowballAccel each tick.
    */
   private int snowballVx;
   private int snowballAccel;
   /**
    * Ticks between snowball throws, computed by resetSnowball.
    */
   private int aimInterval;
   private ItemList drops;
   /**
    * Loop cursor over drops used by paint and update, and a temporary when spawning.
    */
   private Drop currentDrop;
   /**
    * Holds the expired drop so it is removed only after the cursor has moved past it.
    */
   private Drop dropToRemove;
   /**
    * rollingDrops and fallingDrops count live drops of each kind and cap how many are spawned.
    */
   private byte rollingDrops;
   private byte fallingDrops;
   /**
    * Four small sprites drawn around a stunned player. sledX oscillates between 0 and 14 in steps
    * of sledDirection.
    */
   private byte[] sledX;
   private byte[] sledDirection;
   /**
    * Up to four ice blocks per level, each 8 px wide. A blockY of -1 marks an unused slot, so
    * drawing and collisions skip it.
    */
   private int[] blockX;
   private int[] blockY;
   private byte[] blockRow;
   /**
    * fishPhase is both the fish's x offset and its speed parity; fishY is its pixel y.
    */
   private byte[] fishPhase;
   private int[] fishY;
   private byte headBob;
   /**
    * Chooses sprite sheet, body size, speed and stun length. It is swapped when level 15 starts.
    */
   private boolean playerA;
   private boolean wasPlayerA;
   /**
    * When set, the '#' key skips levels and exitToMenu reports zeros.
    */
   private boolean endless;
   private BitmapFont banner;
   /**
    * Per-glyph widths passed to the banner font.
    */
   private byte[] fontWidths;
   private BitmapFont hud;
   private byte[] gameFontWidths;
   /**
    * Rows are messages and columns are indexed by midlet.language.
    */
   private String[][] texts;
   /**
    * Used by drawNumberPadded to split a value into digits, at most ten of them.
    */
   private static int[] powersOfTen;
   private boolean sonyPhone;

   static {
      Font.getFont(64, 0, 0);
      powersOfTen = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
   }

   public IglooGame(JBJ_Midlet midlet, boolean reserved, boolean playerA, boolean endless) {
      // false keeps key events flowing to keyPressed rather than suppressing them.
      super(false);
      this.stunDuration = 30;
      this.gameState = 0;
      this.level = 1;
      this.stateTicks = 0;
      this.score = 0;
      this.completed = false;
      this.lateGame = false;
      this.elapsedMs = 0;
      this.tier = 0;
      this.holeSpeed = 0;
      this.floodActive = false;
      this.bobPhase = 0;
      this.bobDirection = 1;
      this.floodHeight = 0;
      this.hitWidth = 14;
      this.stunTicks = 0;
      this.flashTicks = -1;
      this.maxFlurry = 25;
      this.gameThread = null;
      this.paused = false;
      this.wasShown = false;
      this.lastKeyAction = false;
      this.idleTicks = 0;
      this.lastKey = 0;
      this.offsetX = 0;
      this.offsetY = 0;
      this.player = null;
      this.currentBlock = 0;
      this.maxBlock = 0;
      this.lives = 3;
      this.backgroundImage = null;
      this.platformsImage = null;
      this.holeImage = null;
      this.iglooImage = null;
      this.digitsImage = null;
      this.objectsImage = null;
      this.miscImage = null;
      this.barrelImage = null;
      this.snowballImage = null;
      this.deathImage = null;
      this.boreasImage = null;
      this.boreasHeadImage = null;
      this.titleImage = null;
      this.textImage = null;
      this.holes = null;
      this.holeCount = 0;
      this.enemyType = 0;
      this.enemy = null;
      this.enemyLaps = 0;
      this.enemyWaiting = false;
      this.enemyAggressive = false;
      this.enemyTimer = 0;
      this.bannerTimer = 0;
      this.drops = null;
      this.currentDrop = null;
      this.dropToRemove = null;
      this.rollingDrops = 0;
      this.fallingDrops = 0;
      this.sledX = new byte[4];
      this.sledDirection = new byte[4];
      this.blockX = new int[4];
      this.blockY = new int[4];
      this.blockRow = new byte[4];
      this.fishPhase = new byte[3];
      this.fishY = new int[3];
      this.headBob = 0;
      this.playerA = true;
      this.wasPlayerA = true;
      this.endless = false;
      this.banner = null;
      this.fontWidths = new byte[]{4, 1, 2, 6, 5, 8, 6, 1, 2, 2, 3, 5, 1, 3, 1, 4, 5, 3, 5, 5, 5, 5, 5, 5, 5,
                                   5, 1, 1, 2, 4, 2, 4, 8, 6, 5, 5, 5, 4, 4, 5, 5, 1, 4, 5, 4, 7, 5, 6, 5, 6,
                                   5, 5, 5, 5, 5, 8, 5, 5, 5, 2, 2, 2, 3, 5, 2, 4, 4, 4, 4, 4, 3, 4, 4, 1, 2,
                                   4, 1, 7, 4, 4, 4, 4, 3, 4, 3, 4, 4, 7, 5, 4, 4, 6, 6, 6, 6, 6, 5, 8, 5, 4,
                                   4, 4, 4, 2, 2, 3, 3, 1, 5, 6, 6, 6, 6, 6, 1, 6, 5, 5, 5, 5, 5, 1, 5, 5, 5,
                                   5, 5, 5, 5, 7, 4, 4, 4, 4, 4, 2, 2, 3, 2, 1, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4,
                                   4, 4, 4, 1, 4};
      this.hud = null;
      this.gameFontWidths = new byte[]{6, 4, 7, 11, 10, 15, 12, 5, 7, 7, 9, 10, 5, 8, 4, 8, 10, 7, 9, 10, 10,
                                       10, 9, 9, 10, 10, 4, 4, 5, 9, 6, 9, 15, 11, 10, 10, 10, 9, 9, 11, 10, 4,
                                       9, 10, 9, 13, 10, 10, 10, 10, 10, 11, 11, 10, 11, 15, 10, 10, 9, 5, 6, 6,
                                       6, 8, 4, 8, 8, 8, 7, 6, 7, 8, 7, 3, 7, 8, 7, 10, 8, 8, 8, 8, 7, 8, 7, 8,
                                       8, 11, 7, 8, 7, 11, 11, 12, 11, 11, 11, 14, 10, 9, 8, 9, 9, 4, 4, 6, 7, 1,
                                       10, 11, 11, 11, 11, 11, 1, 10, 10, 10, 10, 10, 1, 1, 9, 8, 8, 8, 8, 9, 8,
                                       10, 7, 6, 6, 6, 6, 3, 4, 4, 6, 1, 8, 8, 8, 8, 8, 8, 10, 8, 8, 8, 8, 8, 1,
                                       1, 8};
      this.texts = new String[][]{{"Level", "Niveau", "Level", "Bana"}, {"Lives", "Vies", "Leben", "Liv"},
                                  {"Score", "Score", "Punkte", "Poäng"},
                                  {"Get Ready!", "Préparez-vous!", "In Bereitschaft!", "Var beredd!"},
                                  {"Complete!", "Réussi!", "Geschafft!", "Klart!"},
                                  {"Try Again...", "Essayez encore...", "Neuer Versuch...", "Försök igen..."},
                                  {"Game Over", "Game Over", "Game Over", "Spelet slut"},
                                  {"YOU THINK YOU CAN BEAT ME! I\'M TAKING YOU WITH ME",
                                   "TU PENSES QUE TU PEUX ME BATTRE? JE T\'EMPORTE AVEC MOI",
                                   "DU GLAUBST, DU KANNST MICH SCHLAGEN? DICH MACH\' ICH FERTIG.",
                                   "TROR DU ATT DU KAN VINNA! DU SKA ÅKA MED MIG"}, {"Oh no!", "Oh non!", "Au weia!", "Oj! Nej!"},
                                  {"please help me!", "aide-moi s\'il-te-plaît!", "hilf mir, schnell!",
                                   "snälla hjälp mig!"}, {"Paused", "Pause", "Spielpause", "Pausat"},
                                  {"0 = Continue", "0 = Continuer", "0 = Weiter", "0 = Fortsätt"},
                                  {"1 = Quit", "1 = Quitter", "1 = Abbrechen", "1 = Avslut"},
                                  {"Congratulations!", "Félicitations!", "Herzlichen Glückwunsch!", "Grattis!"},
                                  {"Game Complete", "Jeu terminé", "Spielziel erreicht", "Spelet är över"},
                                  {"Thank You", "Merci", "Vielen Dank", "Tack"}};
      this.sonyPhone = false;
      this.endless = endless;
      this.playerA = playerA;
      this.midlet = midlet;

      // A failed load only prints a trace and leaves that image null. Most drawing in paint checks
      // for null first.
      try {
         this.backgroundImage = Image.createImage("/JBJ/JBJ_MIDP2/game_background.png");
         this.platformsImage = Image.createImage("/JBJ/JBJ_MIDP2/game_platforms.png");
         this.iglooImage = Image.createImage("/JBJ/JBJ_MIDP2/game_igloo.png");
         this.objectsImage = Image.createImage("/JBJ/JBJ_MIDP2/game_objects.png");
         this.holeImage = Image.createImage("/JBJ/JBJ_MIDP2/hole_sprites.png");
         this.digitsImage = Image.createImage("/JBJ/JBJ_MIDP2/font_numbers.png");
         this.miscImage = Image.createImage("/JBJ/JBJ_MIDP2/game_misc.png");
         this.barrelImage = Image.createImage("/JBJ/JBJ_MIDP2/game_barrel.png");
         this.snowballImage = Image.createImage("/JBJ/JBJ_MIDP2/game_snowball.png");
         this.deathImage = Image.createImage("/JBJ/JBJ_MIDP2/game_death.png");
         this.boreasImage = Image.createImage("/JBJ/JBJ_MIDP2/game_boreas.png");
         this.boreasHeadImage = Image.createImage("/JBJ/JBJ_MIDP2/game_boreashead.png");
         this.titleImage = Image.createImage("/JBJ/JBJ_MIDP2/title_characters.png");
         this.textImage = Image.createImage("/JBJ/JBJ_MIDP2/game_text.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      String platform = "";
      if (System.getProperty("microedition.platform") != null) {
         platform = System.getProperty("microedition.platform");
      }

      System.out.println("Platform: " + System.getProperty("microedition.platform"));
      // Screens larger than 176x208 in both directions keep normal mode, as does the one platform
      // prefix tested here, which also sets sonyPhone. keyPressed uses that flag to turn the UP
      // action into a rightward nudge. All other screens go full screen.
      if (this.getWidth() > 176 && this.getHeight() > 208 || platform.startsWith("SonyEricssonP910i")) {
         if (platform.startsWith("SonyEricssonP910i")) {
            this.sonyPhone = true;
         }
      } else {
         this.setFullScreenMode(true);
      }

      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      // The measured size is replaced by the fixed logical size. A 240x320 display then gets
      // offsets of 32 and 56.
      this.screenWidth = 176;
      this.screenHeight = 208;
      if (this.getWidth() > this.screenWidth) {
         this.offsetX = (this.getWidth() - this.screenWidth) / 2;
      }

      if (this.getHeight() > this.screenHeight) {
         this.offsetY = (this.getHeight() - this.screenHeight) / 2;
      }

      // The snowfall area reaches 100 px to each side and 30 px above and below, so wind can carry
      // flakes in from the edges.
      this.snowfall = new Snowfall(-100, -30, 100 + this.screenWidth, 30 + this.screenHeight);
      this.snowfall.wrap = false;
      this.snowfall.active = true;

      int index;
      for(index = 0; index < this.maxFlurry; ++index) {
         int flakeX = -150 + RandomUtil.nextInt(this.screenWidth + 150);
         int flakeY = 0;
         // Flakes with x on screen start just above the top. Those with x off to the left start at
         // a random height so wind can blow them in.
         if (flakeX >= 0 && flakeX <= this.screenWidth) {
            flakeY -= RandomUtil.nextInt(50);
         } else {
            flakeY += RandomUtil.nextInt(this.screenHeight) - 20;
         }

         int flakeType = RandomUtil.nextInt(5);
         this.snowfall.add(flakeX << this.snowfall.shift, flakeY << this.snowfall.shift, flakeType);
      }

      this.banner = new BitmapFont("/JBJ/JBJ_MIDP2/font_bitmap.png", this.fontWidths, 13);
      this.hud = new BitmapFont("/JBJ/JBJ_MIDP2/game_font.png", this.gameFontWidths, 21);
      this.hud.spacing = 0;
      this.hud.lineHeight = 28;
      this.player = new Actor();
      this.player.worldWidth = this.screenWidth;
      this.player.worldHeight = this.screenHeight;
      this.player.clampX = false;
      if (this.playerA) {
         this.player.bodyWidth = 13;
         this.player.bodyHeight = 18;
      } else {
         this.player.bodyWidth = 16;
         this.player.bodyHeight = 18;
      }

      this.player.frames = new Image[1];

      try {
         if (this.playerA) {
            this.player.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/player_a_sprites.png");
         } else {
            this.player.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/player_b_sprites.png");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.player.loadFrames();
      this.sledX[0] = 1;
      this.sledX[1] = 7;
      this.sledX[2] = 14;
      this.sledX[3] = 7;
      this.sledDirection[0] = 2;
      this.sledDirection[1] = 2;
      this.sledDirection[2] = -2;
      this.sledDirection[3] = -2;

      // Fish start below the screen with a random phase; updateWeather moves them only while the
      // flood is active.
      for(index = 0; index < 3; ++index) {
         this.fishY[index] = this.screenHeight + RandomUtil.nextInt(30);
         this.fishPhase[index] = (byte)RandomUtil.nextInt(58);
      }

      // Level setup needs the player, fonts and snowfall built above.
      this.startLevel(this.level);
   }

   /**
    * Resets holes, drops, player, flood and ice blocks for the given level, then spawns its enemy
    * and resets the snowball.
    */
   public final void startLevel(int levelNumber) {
      if (levelNumber > 14) {
         this.lateGame = true;
         this.tier = 1;
      } else {
         this.lateGame = false;
         this.tier = 0;
      }

      // Holes move 2 px per tick up to level 14 and 3 px per tick from level 15.
      if (levelNumber > 8) {
         this.holeSpeed = (byte)(2 + this.tier);
      } else {
         this.holeSpeed = 2;
      }

      this.lastKeyAction = false;
      this.holes = null;
      this.holes = new ItemList();
      this.holeCount = 0;

      // The first hole gets row range 1 (upper rows) and the second row range 2 (lower rows).
      for(int i = 0; i < 2; ++i) {
         RandomUtil.nextInt(6);
         this.holes.add(new Hole(this, (byte)(i + 1), this.holeSpeed));
         ++this.holeCount;
      }

      this.drops = new ItemList();
      this.rollingDrops = 0;
      this.fallingDrops = 0;
      this.player.frame = 0;
      this.player.frameTick = 0;
      this.player.animStep = 0;
      this.player.animRow = 7;
      this.player.state = 3;
      this.player.frameDelay = 20;
      this.player.facing = 0;
      // Character A enters from 12 px off the left edge moving right. Character B enters at the
      // right edge moving left and faces left.
      if (this.playerA) {
         this.player.maxSpeed = 1500;
         this.player.riseSpeed = 1500;
         this.stunDuration = 35;
         this.player.x = -3072;
         this.player.vx = 3000;
      } else {
         this.player.maxSpeed = 900;
         this.player.riseSpeed = 1500;
         this.stunDuration = 15;
         this.player.x = this.screenWidth << 8;
         this.player.vx = -5000;
         this.player.facing = 2;
      }

      this.player.drag = 100;
      this.player.jumpTimer = 600;
      this.player.moving = true;
      // 47360 is 185 px, the bottom floor. restY marks the row line, which jumps and falls move by
      // 28 px.
      this.player.y = 47360;
      this.player.vy = 0;
      this.player.restY = this.player.y;
      this.currentBlock = 0;
      this.maxBlock = 0;
      this.stunTicks = 0;
      this.idleTicks = 0;
      this.maxFlurry = 25;
      this.floodActive = false;
      this.bobPhase = 0;
      this.bobDirection = 1;
      this.floodHeight = 0;
      this.bannerTimer = 0;
      int blockCount;
      // Ice blocks: none on levels 1-4, one on 5-7, two on 8-10, three on 11-14 and four from 15
      // on.
      switch(levelNumber) {
      case 1:
      case 2:
      case 3:
      case 4:
         blockCount = 0;
         break;
      case 5:
      case 6:
      case 7:
         blockCount = 1;
         break;
      case 8:
      case 9:
      case 10:
         blockCount = 2;
         break;
      case 11:
      case 12:
      case 13:
      case 14:
         blockCount = 3;
         break;
      default:
         blockCount = 4;
      }

      // place ice blocks on random rows, retrying while two on the same row overlap
      for(int block = 0; block < 4; ++block) {
         if (block < blockCount) {
            boolean overlapping = true;

            // After 200 tries the last position is kept even if it overlaps. Rows 1 to 4 give y =
            // 178 - row * 28, so row 1 is 150.
            for(int attempts = 200; overlapping; --attempts) {
               if (attempts <= 0) {
                  break;
               }

               this.blockX[block] = RandomUtil.nextInt(this.screenWidth - 48) + 24;
               this.blockRow[block] = (byte)(RandomUtil.nextInt(4) + 1);
               this.blockY[block] = this.screenHeight - 30 - this.blockRow[block] * 28;
               overlapping = false;

               for(int other = 0; other < block; ++other) {
                  if (this.blockRow[other] == this.blockRow[block] && Math.abs(this.blockX[other] - this.blockX[block]) < 48) {
                     overlapping = true;
                  }
               }
            }
         } else {
            this.blockX[block] = 0;
            this.blockY[block] = -1;
            this.blockRow[block] = -1;
         }
      }

      // resetSnowball reads level and lateGame, which were set above.
      this.spawnEnemy(levelNumber);
      this.resetSnowball();
      if (this.hud != null) {
         this.hud.setText(12, 70, this.screenWidth - 10, 50, this.texts[0][this.midlet.language] + " " + levelNumber + "\n" + this.texts[3][this.midlet.language] + "\n", false, (byte)2);
      }

   }

   /**
    * Draws background, snow, platforms, ice blocks, holes, drops, player, effects, igloo or head
    * sprite, enemy, HUD, water, snowball and the state panels, in that order. Hole and drop
    * movement is also advanced here, once per repaint.
    */
   public final void paint(Graphics graphics) {
      int playerX = 0;
      int playerY = 0;
      if (this.player != null) {
         playerX = this.player.x >> 8;
         playerY = this.player.y >> 8;
      }

      // All drawing up to the letterbox step uses logical 176x208 coordinates.
      graphics.translate(this.offsetX, this.offsetY);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.backgroundImage != null) {
         graphics.drawImage(this.backgroundImage, 0, 0, 20);
      }

      if (this.snowfall != null) {
         this.snowfall.draw(graphics);
      }

      if (this.platformsImage != null) {
         graphics.drawImage(this.platformsImage, 0, 0, 20);
      }

      for(int i = 0; i < 4; ++i) {
         if (this.blockY[i] > 0) {
            graphics.setClip(this.blockX[i], this.blockY[i], 8, 28);
            graphics.drawImage(this.miscImage, this.blockX[i], this.blockY[i], 20);
         }
      }

      // Holes are drawn in states 2, 3 and 7. The sheet stacks 7 px frames, so the image shifts up
      // by frame * 7.
      if ((this.gameState == 2 || this.gameState == 3 || this.gameState == 7) && !this.holes.isEmpty() && this.holeImage != null) {
         try {
            for(Hole hole = (Hole)this.holes.first(); hole != null; hole = (Hole)this.holes.next(hole)) {
               // Holes stay still while paused.
               if (!this.paused) {
                  hole.update();
               }

               graphics.setClip(hole.x, hole.y, 26, 7);
               graphics.drawImage(this.holeImage, hole.x, hole.y - hole.frame * 7, 20);
            }
         } catch (Exception e) {
         }
      }

      if ((this.gameState == 2 || this.gameState == 6 || this.gameState == 5) && !this.drops.isEmpty() && this.objectsImage != null) {
         try {
            this.currentDrop = (Drop)this.drops.first();
            while (this.currentDrop != null) {
               this.currentDrop.update();
               // A drop whose ttl went negative is queued for removal. An active falling drop with
               // ttl below 10 turns into the barrel animation. Any other drop becomes inactive
               // when ttl drops below 1 and shows frame 8 or later.
               if (this.currentDrop.ttl < 0) {
                  this.dropToRemove = this.currentDrop;
               } else if (this.currentDrop.falling && this.currentDrop.active && this.currentDrop.ttl < 10) {
                  this.currentDrop.active = false;
                  this.currentDrop.animFrame = 1;
               } else if (this.currentDrop.ttl < 1) {
                  this.currentDrop.active = false;
                  if (this.currentDrop.animFrame < 8) {
                     this.currentDrop.animFrame = 8;
                  }
               }

               int dropX = this.currentDrop.x >> 8;
               int dropY = this.currentDrop.y >> 8;
               // A rolling drop can be picked up once it has bounced, if it is active and on the
               // player's row and overlaps the player horizontally. The frame is set to 9, 10 or
               // 11 according to its value, and the drop lingers for 10 ticks.
               if (this.currentDrop.kind == this.currentBlock && this.currentDrop.active && this.currentDrop.bounces > 0 && !this.currentDrop.falling) {
                  if (playerX + this.player.bodyWidth > dropX && playerX < dropX + 8) {
                     this.addScore(this.currentDrop.points);
                     switch(this.currentDrop.points) {
                     case 200:
                        this.currentDrop.animFrame = 9;
                        break;
                     case 500:
                        this.currentDrop.animFrame = 10;
                        break;
                     case 1000:
                        this.currentDrop.animFrame = 11;
                     }

                     this.currentDrop.active = false;
                     this.currentDrop.ttl = 10;
                  }
               } else if (!this.currentDrop.active && this.currentDrop.falling && this.currentDrop.kind == this.currentBlock && playerX + this.player.bodyWidth > dropX - 5 && playerX < dropX + 25) {
                  this.stunTicks = this.stunDuration;
                  this.player.state = 0;
               }

               // Falling drops are drawn 8 px higher. Active ones come from the objects sheet at
               // offset 96, plus 16 on frame 13. Inactive ones come from the barrel sheet, in 14
               // px frames after a 17 px first frame. Rolling drops use 8 px frames.
               if (this.currentDrop.falling) {
                  dropY -= 8;
                  if (this.currentDrop.active) {
                     graphics.setClip(dropX, dropY, 13, 16);
                     graphics.drawImage(this.objectsImage, dropX, dropY - (96 + (this.currentDrop.animFrame == 13 ? 16 : 0)), 20);
                  } else if (this.barrelImage != null) {
                     dropX -= 2;
                     graphics.setClip(dropX, dropY, 18, 14);
                     graphics.drawImage(this.barrelImage, dropX, dropY - (this.currentDrop.animFrame * 14 + 17), 20);
                  }
               } else {
                  graphics.setClip(dropX, dropY, 13, 8);
                  graphics.drawImage(this.objectsImage, dropX, dropY - this.currentDrop.animFrame * 8, 20);
               }

               // The cursor moves on before the queued drop leaves the list, and the matching
               // counter is lowered.
               this.currentDrop = (Drop)this.drops.next(this.currentDrop);
               if (this.dropToRemove != null) {
                  if (!this.dropToRemove.falling) {
                     --this.rollingDrops;
                  } else {
                     --this.fallingDrops;
                  }

                  this.drops.remove(this.dropToRemove);
                  this.dropToRemove = null;
               }
            }
         } catch (Exception e) {
         }
      }

      if (this.player != null && (this.gameState != 3 || this.gameState != 7)) {
         this.player.draw(graphics);
      }

      // Character A plays five 8 px frames beside the player's facing side. Character B shows a
      // single frame for four ticks. When the effect ends, idleTicks is reset.
      if (this.flashTicks > -1 && this.miscImage != null) {
         int flashOffset;
         if (this.playerA) {
            if (this.player.facing == 0) {
               flashOffset = 10;
            } else {
               flashOffset = -5;
            }

            graphics.setClip(playerX + flashOffset, playerY, 8, 8);
            graphics.drawImage(this.miscImage, playerX + flashOffset, playerY - 52 - this.flashTicks * 8, 20);
            ++this.flashTicks;
            if (this.flashTicks > 4) {
               this.flashTicks = -1;
               this.idleTicks = 0;
            }
         } else {
            if (this.player.facing == 0) {
               flashOffset = 7;
            } else {
               flashOffset = 5;
            }

            graphics.setClip(playerX + flashOffset, playerY + 5, 8, 8);
            graphics.drawImage(this.miscImage, playerX + flashOffset, playerY + 5 - 108, 20);
            ++this.flashTicks;
            if (this.flashTicks > 3) {
               this.flashTicks = -1;
               this.idleTicks = 0;
            }
         }
      }

      // While stunned and not jumping, the four sled sprites circle the player. Each is drawn 1 px
      // up or down according to its direction.
      if (this.stunTicks != 0 && this.player.jumpState == 0 && this.miscImage != null) {
         for(int i = 0; i < 4; ++i) {
            graphics.setClip(playerX + this.sledX[i] - 3, playerY + (this.sledDirection[i] < 0 ? -1 : 1), 8, 8);
            graphics.drawImage(this.miscImage, playerX + this.sledX[i] - 3, playerY + (this.sledDirection[i] < 0 ? -1 : 1) - 44, 20);
         }
      }

      // A stunned player who has wrapped off either edge gets a marker at that edge, jittered by
      // stateTicks % 4.
      if (this.stunTicks != 0 && this.miscImage != null) {
         if (playerX > this.screenWidth - 8) {
            graphics.setClip(this.screenWidth - 16 - this.stateTicks % 4, playerY, 8, 8);
            graphics.drawImage(this.miscImage, this.screenWidth - 16 - this.stateTicks % 4, playerY - 92, 20);
         } else if (playerX < 0 - (this.player.bodyWidth - 4)) {
            graphics.setClip(8 + this.stateTicks % 4, playerY, 8, 8);
            graphics.drawImage(this.miscImage, 8 + this.stateTicks % 4, playerY - 100, 20);
         }
      }

      // Banner frame 0 is 17 px tall; later frames are 14 px each below it. updateWeather advances
      // the timer while the water is active and sets -1 after frame 8.
      if (this.bannerTimer >= 0) {
         int frameHeight;
         if (this.bannerTimer == 0) {
            frameHeight = 17;
         } else {
            frameHeight = 14;
         }

         graphics.setClip(5, 188, 18, frameHeight);
         graphics.drawImage(this.barrelImage, 5, 188 - (this.bannerTimer * frameHeight + (this.bannerTimer > 0 ? 17 : 0)), 20);
      }

      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // Anchor 24 is TOP|RIGHT, so the igloo is right-aligned to the screen width. Levels 14 and
      // 28 draw the other figure and its head instead, and headBob picks the head frame.
      if (this.level != 14 && this.level != 28) {
         graphics.drawImage(this.iglooImage, this.screenWidth, 0, 24);
      } else {
         graphics.setClip(0, 0, this.getWidth(), this.getHeight());
         graphics.drawImage(this.boreasImage, 133, 3, 20);
         graphics.setClip(135, 0, 26, 21);
         graphics.drawImage(this.boreasHeadImage, 135, 0 - this.headBob * 21, 20);
      }

      if (this.enemy != null) {
         this.enemy.draw(graphics);
      }

      // Both label images are chosen by language from 13 px rows. The second label starts four
      // rows (52 px) further down.
      graphics.setClip(0, 0, 34, 13);
      graphics.drawImage(this.textImage, 0, 0 - this.midlet.language * 13, 20);
      graphics.setClip(93, 0, 34, 13);
      graphics.drawImage(this.textImage, 93, -52 - this.midlet.language * 13, 20);
      // Score uses up to nine digits and lives two. The lives number moves 3 px left for language
      // 3.
      this.drawNumber(graphics, this.digitsImage, 10, this.score, 36, 3, 9);
      this.drawNumber(graphics, this.digitsImage, 10, this.lives, 122 + (this.midlet.language == 3 ? -3 : 0), 3, 2);
      // The water is a 25 px band starting at waterY. With floodHeight 24 and bobPhase 4, waterY
      // is 208 - 24 + 1 = 185.
      if (this.floodActive) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.setColor(36864);
         int waterY = this.screenHeight - this.floodHeight + (this.bobPhase >> 2);
         graphics.fillRect(0, waterY, this.screenWidth, 25);
         graphics.setColor(45056);
         graphics.drawLine(0, waterY, this.screenWidth, waterY);

         for(int i = 0; i < 3; ++i) {
            // A fish partly above the water line is clipped at the line, so it appears to surface.
            if (this.fishY[i] < this.screenHeight) {
               if (this.fishY[i] < waterY) {
                  graphics.setClip(i * 50 + this.fishPhase[i], waterY, 8, 8 - (waterY - this.fishY[i]));
               } else {
                  graphics.setClip(i * 50 + this.fishPhase[i], this.fishY[i], 8, 8);
               }

               graphics.drawImage(this.miscImage, i * 50 + this.fishPhase[i], this.fishY[i] - (this.fishPhase[i] % 2 == 0 ? 28 : 36), 20);
            }
         }
      }

      // In states 3 and 7, once the player is below y 175, the death sprite overlays them, framed
      // by player.frame.
      if (this.deathImage != null && (this.gameState == 3 || this.gameState == 7) && playerY > 175) {
         graphics.setClip(playerX, playerY, 13, 15);
         graphics.drawImage(this.deathImage, this.player.x >> 8, (this.player.y >> 8) - this.player.frame * 15, 20);
      }

      if (this.snowballX != -100 && this.snowballImage != null) {
         graphics.setClip(this.snowballX, this.snowballY >> 8, 20, 20);
         // The lower 20 px frame is used once the snowball is within 20 px of the water surface.
         graphics.drawImage(this.snowballImage, this.snowballX, (this.snowballY >> 8) - (this.floodActive && this.snowballY >> 8 > this.screenHeight - this.floodHeight - 20 ? 20 : 0), 20);
      }

      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // The ending panel covers the lower part of the screen with two character images and border
      // lines.
      if (this.gameState == 5) {
         graphics.setClip(0, 151, this.screenWidth, 208);
         graphics.setColor(9342665);
         graphics.fillRect(0, 151, this.screenWidth, 208);
         graphics.setClip(0, 151, this.screenWidth, 57);
         graphics.drawImage(this.titleImage, 0, 151, 20);
         graphics.drawImage(this.titleImage, 110, 94, 20);
         graphics.setColor(16772846);
         graphics.drawLine(0, 151, this.screenWidth, 151);
         graphics.drawLine(0, 207, this.screenWidth, 207);
      }

      if (this.hud != null) {
         this.hud.draw(graphics);
      }

      if (this.gameState == 9) {
         graphics.setClip(0, 55, this.screenWidth, 101);
         graphics.setColor(9342665);
         graphics.fillRect(0, 55, this.screenWidth, 100);
         graphics.setColor(16772846);
         graphics.drawLine(0, 55, this.screenWidth, 55);
         graphics.drawLine(0, 155, this.screenWidth, 155);
         graphics.setClip(106, 58, 70, 44);
         graphics.drawImage(this.titleImage, 106, -58, 20);
         graphics.setClip(1, 97, 70, 57);
         graphics.drawImage(this.titleImage, 1, 97 - (this.wasPlayerA ? 0 : 57), 20);
         if (this.banner != null) {
            this.banner.draw(graphics);
         }
      }

      // Undoes the translation and paints bars over the margins around the centred 176x208 area.
      if (this.offsetX > 0 || this.offsetY > 0) {
         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         graphics.setClip(0, 0, this.getWidth(), this.getHeight());
         graphics.setColor(48);
         graphics.fillRect(0, 0, this.getWidth(), this.offsetY + 1);
         graphics.fillRect(0, this.offsetY, this.offsetX, this.getHeight());
         graphics.fillRect(this.getWidth() - this.offsetX, this.offsetY, this.getWidth(), this.getHeight());
         graphics.fillRect(this.offsetX, this.getHeight() - this.offsetY, this.getWidth() - this.offsetX, this.getHeight() + 1);
      }

   }

   /**
    * Gameplay keys act only in states 2 and 6 and only when the player is not stunned. In state 9,
    * any key after 10 ticks ends the interlude. Pause, level skip and quit codes are checked
    * afterwards.
    */
   public final void keyPressed(int keyCode) {
      this.lastKey = keyCode;
      int action = this.getGameAction(keyCode);
      if (this.gameState != 2 && this.gameState != 6) {
         if (this.gameState == 9 && this.stateTicks > 10) {
            this.stateTicks = 1000;
         }
      } else if (this.stunTicks == 0) {
         // Game actions: UP and FIRE jump, LEFT and DOWN push left, RIGHT pushes right. Each push
         // changes vx by 200.
         switch(action) {
         case 1:
         case 8:
            if (this.sonyPhone && action == 1) {
               if (this.stunTicks == 0) {
                  this.player.vx += 200;
               }

               this.player.facing = 0;
               break;
            }

            // A jump succeeds only if a hole in the floor above spans the player's centre, using
            // the hole's next position. For example, centre 57 and a row-1 hole at x 40 with
            // velocity 2 give the window 42 to 68, so the jump can go ahead.
            if (this.player.jumpState == 0 && this.stunTicks == 0) {
               boolean canJump = false;
               if (!this.holes.isEmpty()) {
                  try {
                     for(Hole hole = (Hole)this.holes.first(); hole != null; hole = (Hole)this.holes.next(hole)) {
                        if (hole.row == this.currentBlock + 1 && (this.player.x >> 8) + this.hitWidth / 2 > hole.x + hole.velocity && (this.player.x >> 8) + this.hitWidth / 2 < hole.x + hole.velocity + 26) {
                           canJump = true;
                        }
                     }
                  } catch (Exception e) {
                  }
               }

               // An ice block on the row above over the player's centre cancels the jump.
               if (canJump) {
                  for(int i = 0; i < 4; ++i) {
                     int centerX;
                     if (this.blockY[i] > 0 && this.blockRow[i] == this.currentBlock + 1 && (centerX = (this.player.x >> 8) + this.player.bodyWidth / 2) > this.blockX[i] - 4 && centerX < this.blockX[i] + 8) {
                        canJump = false;
                     }
                  }
               }

               // From row 5, the jump to the top row is refused within 15 px of the left edge or
               // beyond x 145.
               if (canJump && this.currentBlock == 5 && (this.player.x >> 8 < 15 || this.player.x >> 8 > 145)) {
                  canJump = false;
               }

               // A successful jump moves the row and the rest line up by 28 px and starts the
               // flood. It adds another hole while there are fewer than seven, which also reduces
               // the snow. A failed jump still hops in place with jumpTimer 600.
               if (canJump && this.player.jumpState == 0) {
                  ++this.currentBlock;
                  this.floodActive = true;
                  if (this.currentBlock > this.maxBlock) {
                     this.addScore(100);
                     this.maxBlock = this.currentBlock;
                  }

                  this.player.jumpTimer = 80;
                  this.player.restY = (this.player.restY >> 8) - 28 << 8;
                  if (this.holeCount < 7) {
                     Hole hole = new Hole(this, (byte)0, this.holeSpeed);
                     this.holes.add(hole);
                     ++this.holeCount;
                     this.maxFlurry -= 2;
                  }
               } else {
                  this.player.jumpTimer = 600;
               }

               this.player.jumpState = 1;
               this.player.vy = -1000;
               // Horizontal speed is quartered at take-off.
               this.player.vx >>= 2;
            }
            break;
         case 2:
         case 6:
            if (this.stunTicks == 0) {
               this.player.vx -= 200;
            }

            this.player.facing = 2;
            break;
         case 5:
            if (this.stunTicks == 0) {
               this.player.vx += 200;
            }

            this.player.facing = 0;
         }

         // Makes update() repeat this key every tick until it is released.
         this.lastKeyAction = true;
      }

      // Key '0' (code 48) pauses during play, and resumes a pause from any state, such as one from
      // hiding the screen.
      if (keyCode == 48 && (this.gameState == 2 || this.paused)) {
         if (this.paused) {
            this.resumeGame();
         } else {
            this.pauseGame();
         }

         this.lastKeyAction = false;
      }

      // In endless mode '#' (code 35) moves straight to the next level's get-ready state.
      if (this.endless && keyCode == 35) {
         ++this.level;
         this.gameState = 1;
         this.stateTicks = 0;
         this.startLevel(this.level);
      }

      // '1' (code 49) quits to the menu while paused.
      if (this.paused && keyCode == 49) {
         this.exitToMenu();
      }

      this.idleTicks = 0;
   }

   public final void keyReleased(int keyCode) {
      this.lastKeyAction = false;
   }

   public final void keyRepeated(int keyCode) {
   }

   /**
    * For example, with 59800 banked, a 500-point award reaches 60300, so a life is added and the
    * counter restarts at 0. The excess is not carried over.
    */
   public final void addScore(int points) {
      this.score += points;
      this.elapsedMs += points;
      if (this.elapsedMs >= 60000) {
         this.elapsedMs = 0;
         ++this.lives;
      }

   }

   /**
    * Advances one tick: tops the snow up by at most one flake, then runs the branch for the
    * current gameState.
    */
   public final void update() {
      ++this.stateTicks;
      ++this.idleTicks;
      if (this.snowfall != null) {
         if (this.snowfall.count > 0) {
            this.snowfall.update();
         }

         if (this.snowfall.count < this.maxFlurry) {
            int flakeX = -150 + RandomUtil.nextInt(this.screenWidth + 150);
            int flakeY = 0;
            if (flakeX >= 0 && flakeX <= this.screenWidth) {
               flakeY -= RandomUtil.nextInt(50);
            } else {
               flakeY += RandomUtil.nextInt(this.screenHeight) - 20;
            }

            this.snowfall.add(flakeX << this.snowfall.shift, flakeY << this.snowfall.shift, RandomUtil.nextInt(5));
         }
      }

      switch(this.gameState) {
      case 0:
         this.gameState = 1;
         this.stateTicks = 0;
         return;
      case 1:
         // The get-ready text stays for 36 ticks, then play begins and the HUD text is cleared.
         if (this.stateTicks > 35) {
            this.gameState = 2;
            if (this.hud != null) {
               this.hud.clear();
               return;
            }
         }
         break;
      case 2:
         // falling through a hole in the current row
         if (this.player.jumpState != 1 && this.player.restY - this.player.y < 900) {
            if (!this.holes.isEmpty()) {
               try {
                  for(Hole hole = (Hole)this.holes.first(); hole != null; hole = (Hole)this.holes.next(hole)) {
                     if (hole.row == this.currentBlock && this.player.x >> 8 > hole.x - 2 && (this.player.x >> 8) + this.hitWidth < hole.x + 26 + 2) {
                        boolean blocked = false;

                        for(int i = 0; i < 4; ++i) {
                           int centerX;
                           // An ice block on the row below over the player's centre stops the
                           // fall.
                           if (this.blockY[i] > 0 && this.blockRow[i] == this.currentBlock - 1 && (centerX = (this.player.x >> 8) + this.player.bodyWidth / 2) > this.blockX[i] - 4 && centerX < this.blockX[i] + 8) {
                              blocked = true;
                           }
                        }

                        if (!blocked) {
                           this.player.restY = (this.player.restY >> 8) + 28 << 8;
                           this.player.jumpState = 2;
                           this.player.state = 0;
                           this.player.frame = 9;
                           this.player.vx = 0;
                           this.player.jumpTimer = 600;
                           --this.currentBlock;
                           // Falling to any row above 0 only stuns. Falling to row 0 costs a life
                           // and leads to state 3, or to state 7 when no lives remain.
                           if (this.currentBlock > 0) {
                              this.stunTicks = this.stunDuration;
                              break;
                           }

                           --this.lives;
                           this.stateTicks = 0;
                           this.player.frame = 0;
                           this.player.animStep = 0;
                           this.player.animRow = 2;
                           this.player.state = 1;
                           this.player.jumpTimer = 800;
                           if (this.lives > 0) {
                              this.gameState = 3;
                              this.hud.setText(12, 70, this.screenWidth - 10, 50, this.texts[5][this.midlet.language] + "\n", false, (byte)2);
                              continue;
                           }

                           this.gameState = 7;
                           this.hud.setText(12, 70, this.screenWidth - 10, 50, this.texts[6][this.midlet.language] + "\n", false, (byte)2);
                        }
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         // During a stun the sled sprites step 2 px per tick and turn at 14 and 0. When the
         // countdown reaches zero, the player's normal animation is restored.
         if (this.player.jumpState == 0 && this.player.state == 0) {
            if (this.stunTicks > 0) {
               --this.stunTicks;
               this.player.frame = 8;

               for(int i = 0; i < 4; ++i) {
                  this.sledX[i] += this.sledDirection[i];
                  if (this.sledX[i] > 14) {
                     this.sledDirection[i] = -2;
                  } else if (this.sledX[i] < 0) {
                     this.sledDirection[i] = 2;
                  }
               }
            } else {
               this.player.frame = 0;
               this.player.animStep = 0;
               this.player.animRow = 7;
               this.player.jumpTimer = 600;
               this.player.state = 3;
               this.stunTicks = 0;
            }
         }

         if (this.player != null) {
            this.player.update();
            if (this.player.vx == 0) {
               this.player.moving = false;
               if (this.stunTicks == 0) {
                  this.player.frame = 0;
               }
            } else {
               this.player.moving = true;
            }

            int playerX = this.player.x >> 8;
            // Below the top row the player wraps around. Past width+21 px they reappear at -20 px,
            // and below -21 px at width+20 px.
            if (this.currentBlock != 6) {
               if (playerX > this.screenWidth + 21) {
                  this.player.x = -5120;
               }

               if (playerX < -21) {
                  this.player.x = this.screenWidth + 20 << 8;
               }
            } else {
               // On the top row, passing x 150 completes the level. On levels 14 and 28 reaching
               // the row is enough. Completion removes the enemy and enters state 6.
               if (this.currentBlock == 6 && (this.gameState != 6 || this.gameState != 5) && (playerX > 150 || this.level == 14 || this.level == 28)) {
                  this.enemy = null;
                  this.stunTicks = 0;
                  this.lastKeyAction = false;
                  this.gameState = 6;
                  this.stateTicks = 0;
                  if (this.hud != null) {
                     this.hud.setText(12, 67, this.screenWidth - 10, 50, this.texts[0][this.midlet.language] + " " + this.level + "\n" + this.texts[4][this.midlet.language] + "\n", false, (byte)2);
                  }
               }

               if (playerX < 15) {
                  this.player.vx = 50;
                  this.player.x = 4096;
               }
            }

            // An ice block on the player's row pushes them out to whichever side their centre is
            // nearer, with a small bounce.
            for(int i = 0; i < 4; ++i) {
               if (this.blockY[i] > 0 && this.blockRow[i] == this.currentBlock && playerX + this.player.bodyWidth - 2 > this.blockX[i] && playerX < this.blockX[i] + 8) {
                  if (playerX + this.player.bodyWidth / 2 < this.blockX[i] + 4) {
                     this.player.vx = -200;
                     this.player.x = this.blockX[i] - this.player.bodyWidth << 8;
                  } else {
                     this.player.vx = 200;
                     this.player.x = this.blockX[i] + 8 << 8;
                  }
               }
            }
         }

         this.updateEnemy();
         this.updateWeather();
         // A rolling bonus drop appears every 600 ticks.
         if (this.stateTicks % 600 == 0 && this.gameState != 6) {
            this.currentDrop = new Drop(this, (byte)(RandomUtil.nextInt(5) + 1), false, -1, -1, -1);
            this.drops.add(this.currentDrop);
            ++this.rollingDrops;
         }

         // On an aim tick the snowball is placed over the player instead of moving that tick.
         if (this.stateTicks % this.aimInterval == 0 && this.gameState != 6) {
            this.aimSnowball();
         } else {
            this.updateSnowball();
         }

         if (this.lastKeyAction) {
            this.keyPressed(this.lastKey);
            return;
         }
         break;
      // The player sinks and then rises: vy = 1000 - 32 * stateTicks, so it is 680 at tick 10 and
      // -280 at tick 40. After 40 ticks the same level restarts and the score is kept.
      case 3:
         if (this.player != null) {
            this.player.vy = 1000 - (this.stateTicks << 5);
            this.player.vx = 0;
            this.player.update();
         }

         this.updateWeather();
         if (this.stateTicks > 40) {
            this.gameState = 1;
            this.stateTicks = 0;
            this.hud.clear();
            this.startLevel(this.level);
            return;
         }
         break;
      case 5:
         // The ending adds 100 points per tick and showers up to 17 barrels from the top centre
         // during the first 240 ticks. It returns to the menu after 300 ticks.
         this.score += 100;
         if (this.fallingDrops < 17 && this.stateTicks < 240) {
            this.currentDrop = new Drop(this, (byte)(RandomUtil.nextInt(4) + 2), true, this.screenWidth / 2 << 8, -2000, RandomUtil.nextInt(40) + 20);
            this.currentDrop.drift = RandomUtil.nextInt(1000) - 500;
            this.drops.add(this.currentDrop);
            ++this.fallingDrops;
         }

         this.updateWeather();
         this.updateSnowball();
         if (this.stateTicks > 300) {
            this.exitToMenu();
         }
         break;
      case 6:
         // Kind-6 bonus drops roll on the top floor, one every 10 ticks, up to six within the
         // first 220 ticks.
         if (this.rollingDrops < 6 && this.stateTicks < 220 && this.stateTicks % 10 == 0) {
            this.currentDrop = new Drop(this, (byte)6, false, -1, -1, -1);
            this.drops.add(this.currentDrop);
            ++this.rollingDrops;
         }

         this.updateWeather();
         this.updateSnowball();
         if (this.player != null) {
            this.player.update();
            if (this.player.vx == 0) {
               this.player.moving = false;
               if (this.stunTicks == 0) {
                  this.player.frame = 0;
               }
            } else {
               this.player.moving = true;
            }

            // On completion the player is kept between x 15 and 10 px from the right edge. At the
            // right limit they bounce back at speed 3000.
            if (this.player.x >> 8 > this.screenWidth - 10) {
               this.player.x = this.screenWidth - 10 << 8;
               this.player.vx = -3000;
            } else if (this.player.x >> 8 < 15) {
               this.player.vx = 50;
               this.player.x = 4096;
            }
         }

         if (this.lastKeyAction) {
            this.keyPressed(this.lastKey);
         }

         // At tick 225 every drop's ttl is cut to 2 so they all expire within a few frames.
         if (this.stateTicks == 225) {
            if (!this.drops.isEmpty()) {
               try {
                  this.currentDrop = (Drop)this.drops.first();
                  while (this.currentDrop != null) {
                     this.currentDrop.ttl = 2;
                     this.currentDrop = (Drop)this.drops.next(this.currentDrop);
                  }
               } catch (Exception e) {
               }
            }

            this.hud.clear();
         }

         // After tick 230 the player walks right on their own, except on levels 14 and 28.
         if (this.stateTicks > 230 && this.level != 14 && this.level != 28) {
            this.player.vx = this.player.maxSpeed;
            this.player.facing = 0;
         }

         if (this.stateTicks > 290) {
            ++this.level;
            this.stateTicks = 0;
            // Level 15 opens the interlude and switches to the other character and sprite sheet.
            // Reaching 29 goes back to 28 and starts the ending with completed set. Other levels
            // return to get-ready.
            if (this.level == 15) {
               this.gameState = 9;
               this.banner.clear();
               this.banner.setText(2, 56, 127, 45, this.texts[7][this.midlet.language], false);
               this.banner.setText(80, 103, 76, 30, this.texts[8][this.midlet.language] + (this.playerA ? " Jady, " : " Jade, ") + this.texts[9][this.midlet.language], false);
               this.wasPlayerA = this.playerA;
               this.playerA = !this.playerA;
               if (this.playerA) {
                  this.player.bodyWidth = 13;
                  this.player.bodyHeight = 18;
               } else {
                  this.player.bodyWidth = 16;
                  this.player.bodyHeight = 18;
               }

               this.player.frames = new Image[1];

               try {
                  if (this.playerA) {
                     this.player.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/player_a_sprites.png");
                  } else {
                     this.player.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/player_b_sprites.png");
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               this.player.loadFrames();
            } else if (this.level == 29) {
               --this.level;
               this.gameState = 5;
               this.completed = true;
               this.hud.setText(12, 39, this.screenWidth - 10, 150, this.texts[13][this.midlet.language] + "\n" + this.texts[14][this.midlet.language] + "\n\n" + this.texts[15][this.midlet.language] + "\n", false, (byte)2);
            } else {
               this.gameState = 1;
            }

            // startLevel is not called for the ending.
            if (this.gameState != 5) {
               this.startLevel(this.level);
               return;
            }
         }
         break;
      // Same sinking motion as state 3, then exits to the menu after 30 ticks.
      case 7:
         if (this.player != null) {
            this.player.vy = 1000 - (this.stateTicks << 5);
            this.player.vx = 0;
            this.player.update();
         }

         this.updateWeather();
         if (this.stateTicks > 30) {
            this.exitToMenu();
            return;
         }
         break;
      case 9:
         // After 300 ticks, or sooner once keyPressed sets stateTicks to 1000, the already
         // prepared level 15 starts from get-ready.
         if (this.stateTicks > 300) {
            this.lastKeyAction = false;
            this.gameState = 1;
            this.stateTicks = 0;
            return;
         }
      }

   }

   /**
    * Hides the snowball 40 px above the screen and sets the throw interval. Before level 15 the
    * base is 30 - 2 * level, with a floor of 15. For example, level 3 gives 24 * 25 = 600 ticks,
    * and from level 8 the interval is 375.
    */
   public final void resetSnowball() {
      this.snowballX = -100;
      this.snowballY = -10240;
      this.snowballVx = 256;
      this.snowballAccel = 256;
      int interval = 1;
      if (!this.lateGame) {
         interval = 30 - this.level * 2;
      }

      if (interval < 15) {
         interval = 15;
      }

      this.aimInterval = 25 * interval;
   }

   /**
    * Places the snowball left of the player by aimInterval / 15 px, for example 40 px at 600
    * ticks. Its y is left as set before.
    */
   public final void aimSnowball() {
      this.snowballX = this.player.x >> 8;
      this.snowballX -= this.aimInterval / 15;
   }

   /**
    * The snowball accelerates downward: with both values at 256, it falls 256, 512, 768 and so on
    * per tick. It stuns when the player's y is within 20 px below its top and the two overlap
    * horizontally. It resets after falling past the bottom.
    */
   public final void updateSnowball() {
      if (this.snowballX > -100) {
         this.snowballY += this.snowballVx;
         this.snowballVx += this.snowballAccel;
         if (this.player.y >= this.snowballY && this.player.y < this.snowballY + 5120 && this.player.x + (this.player.bodyWidth << 8) >= this.snowballX << 8 && this.player.x < this.snowballX + 20 << 8) {
            this.player.state = 0;
            this.stunTicks = this.stunDuration;
         }

         if (this.snowballY >> 8 > this.screenHeight) {
            this.resetSnowball();
         }
      }

   }

   /**
    * Per tick: water level, bobbing, banner frames and fish while the flood is active; then wind,
    * the head frame on levels 14 and 28, and the idle trigger.
    */
   public final void updateWeather() {
      if (this.floodActive) {
         if (this.gameState != 6) {
            // The water rises 1 px per tick up to 24 px. During state 6 it drains and then
            // switches off.
            if (this.floodHeight < 24) {
               ++this.floodHeight;
            }
         } else if (this.floodHeight > 0) {
            --this.floodHeight;
         } else {
            this.floodActive = false;
         }

         if (this.bobDirection == 1) {
            ++this.bobPhase;
            if (this.bobPhase > 3) {
               this.bobDirection = 0;
            }
         } else {
            --this.bobPhase;
            if (this.bobPhase < -3) {
               this.bobDirection = 1;
            }
         }

         if (this.bannerTimer != -1) {
            ++this.bannerTimer;
            if (this.bannerTimer > 8) {
               this.bannerTimer = -1;
            }
         }

         // Fish with an even phase rise 1 px per tick, odd ones 2 px. Once 30 px above the bottom
         // they restart below the screen with a new phase.
         for(int i = 0; i < 3; ++i) {
            if (this.fishPhase[i] % 2 == 0) {
               --this.fishY[i];
            } else {
               this.fishY[i] -= 2;
            }

            if (this.fishY[i] < this.screenHeight - 30) {
               this.fishY[i] = this.screenHeight + RandomUtil.nextInt(30);
               this.fishPhase[i] = (byte)RandomUtil.nextInt(58);
            }
         }
      }

      // Every 200 ticks the wind gets a random strength from 500 with a random sign. Between
      // changes it eases by 20 per tick until within 100 of zero.
      if (this.stateTicks % 200 == 0) {
         this.snowfall.windSpeed = 500 + RandomUtil.nextInt(1000);
         if (RandomUtil.nextInt(2) == 0) {
            this.snowfall.windSpeed = -this.snowfall.windSpeed;
         }

         this.snowfall.windOffset = RandomUtil.nextInt(600) - 300;
      } else if (this.snowfall.windSpeed > 100) {
         this.snowfall.windSpeed -= 20;
      } else if (this.snowfall.windSpeed < -100) {
         this.snowfall.windSpeed += 20;
      }

      if ((this.level == 14 || this.level == 28) && this.stateTicks % 3 == 0) {
         this.headBob = (byte)RandomUtil.nextInt(5);
      }

      // After 80 ticks without input the idle effect starts. Setting -5 delays the next count.
      if (this.idleTicks > 80) {
         this.flashTicks = 0;
         this.idleTicks = -5;
      }

   }

   /**
    * Moves the enemy by its type's pattern, then stuns the player if they share a row and overlap
    * horizontally.
    */
   public final void updateEnemy() {
      if (this.enemyType != 0 && this.enemy != null) {
         this.enemy.update();
         // each enemy type follows its own movement pattern
         switch(this.enemyType) {
         // Type 1 runs left. Each time it leaves the left edge it re-enters at the right one row
         // lower, and after row 1 it returns to its start row 5. Aggressive ones pause at random,
         // about 1 tick in 500, for a random wait.
         case 1:
            if (this.enemyWaiting) {
               --this.enemyTimer;
               if (this.enemyTimer < 1) {
                  this.enemyWaiting = false;
                  this.enemy.vx = 0 - this.enemy.maxSpeed;
                  this.enemy.state = 5;
                  this.enemy.frame = 1;
               }
               break;
            } else {
               if (this.enemy.x >> 8 < 0 - this.enemy.bodyWidth) {
                  this.enemy.x = this.screenWidth << 8;
                  if (this.enemyLaps > 1) {
                     this.enemy.y += 7168;
                     --this.enemyLaps;
                  } else {
                     this.enemy.y = this.enemy.restY;
                     this.enemyLaps = 5;
                  }
               }

               if (this.enemyAggressive && RandomUtil.nextInt(500) == 1) {
                  this.enemyWaiting = true;
                  this.enemyTimer = RandomUtil.nextInt(50) + 20;
                  this.enemy.frame = 0;
                  this.enemy.state = 0;
                  this.enemy.vx = 0;
               }
               break;
            }
         // Type 2 mirrors type 1: it runs right and climbs a row per lap from row 1 up to 5, then
         // restarts at its start row.
         case 2:
            if (this.enemyWaiting) {
               --this.enemyTimer;
               if (this.enemyTimer < 1) {
                  this.enemyWaiting = false;
                  this.enemy.vx = this.enemy.maxSpeed;
                  this.enemy.state = 5;
                  this.enemy.frame = 1;
               }
               break;
            } else {
               if (this.enemy.x >> 8 > this.screenWidth + this.enemy.bodyWidth) {
                  this.enemy.x = 0 - this.enemy.bodyWidth << 8;
                  if (this.enemyLaps < 5) {
                     this.enemy.y -= 7168;
                     ++this.enemyLaps;
                  } else {
                     this.enemy.y = this.enemy.restY;
                     this.enemyLaps = 1;
                  }
               }

               if (this.enemyAggressive && RandomUtil.nextInt(500) == 1) {
                  this.enemyWaiting = true;
                  this.enemyTimer = RandomUtil.nextInt(50) + 20;
                  this.enemy.frame = 0;
                  this.enemy.state = 0;
                  this.enemy.vx = 0;
               }
               break;
            }
         // Type 3 patrols between x 25 and 70 px from the right edge. About 1 tick in 350 it
         // descends to y 150 and then climbs back, resuming once within 4 px of the top. Its row
         // is 6 - y / 28, so y 150 gives row 1.
         case 3:
            if (this.enemyWaiting) {
               if (this.enemy.y >= this.enemy.restY) {
                  this.enemy.vy = 0 - this.enemy.riseSpeed;
               } else if (this.enemy.y >> 8 <= 4) {
                  this.enemyWaiting = false;
                  this.enemy.vx = this.enemy.maxSpeed;
                  this.enemy.vy = 0;
               }

               this.enemyLaps = (byte)(6 - (this.enemy.y >> 8) / 28);
               break;
            } else {
               if (this.enemy.x >> 8 > this.screenWidth - 70) {
                  this.enemy.vx = -this.enemy.maxSpeed;
               } else if (this.enemy.x >> 8 < 25) {
                  this.enemy.vx = this.enemy.maxSpeed;
               }

               if (this.enemyAggressive && RandomUtil.nextInt(350) == 1) {
                  this.enemyWaiting = true;
                  this.enemyTimer = 0;
                  this.enemy.vx = 0;
                  this.enemy.vy = this.enemy.riseSpeed;
               }
               break;
            }
         case 4:
            // Type 4 zigzags. With enemyLaps even it turns at the right edge, with odd it turns at
            // the left, dropping a row on each turn. After row 1 it restarts at the top right.
            boolean turned = false;
            if (this.enemyLaps % 2 == 0) {
               if (this.enemy.x >> 8 > this.screenWidth) {
                  this.enemy.vx = 0 - this.enemy.maxSpeed;
                  this.enemy.facing = 2;
                  turned = true;
               }
            } else if (this.enemy.x >> 8 < 0 - this.enemy.bodyWidth) {
               this.enemy.vx = this.enemy.maxSpeed;
               this.enemy.facing = 0;
               turned = true;
            }

            if (turned) {
               if (this.enemyLaps > 1) {
                  this.enemy.y += 7168;
                  --this.enemyLaps;
               } else {
                  this.enemy.y = this.enemy.restY;
                  this.enemy.x = this.screenWidth << 8;
                  this.enemy.vx = 0 - this.enemy.maxSpeed;
                  this.enemy.facing = 2;
                  this.enemyLaps = 5;
               }
            }
            break;
         // Type 5 goes down a row each time it wraps leftward and up a row each time it wraps
         // rightward. Once enemyTimer is negative it may pause, with a 5 in 200 chance per tick,
         // then pick a random direction.
         case 5:
            --this.enemyTimer;
            if (this.enemyWaiting) {
               if (this.enemyTimer < 1) {
                  this.enemyWaiting = false;
                  if (RandomUtil.nextInt(2) == 0) {
                     this.enemy.vx = 0 - this.enemy.maxSpeed;
                  } else {
                     this.enemy.vx = this.enemy.maxSpeed;
                  }

                  this.enemy.state = 3;
                  this.enemyTimer = 40;
               }
               break;
            } else {
               if (this.enemy.vx < 0 && this.enemy.x >> 8 < 0 - this.enemy.bodyWidth) {
                  this.enemy.x = this.screenWidth << 8;
                  if (this.enemyLaps > 1) {
                     this.enemy.y += 7168;
                     --this.enemyLaps;
                  } else {
                     this.enemy.y = this.enemy.restY;
                     this.enemyLaps = 5;
                  }
               } else if (this.enemy.vx > 0 && this.enemy.x >> 8 > this.screenWidth) {
                  this.enemy.x = 0 - this.enemy.bodyWidth << 8;
                  if (this.enemyLaps < 5) {
                     this.enemy.y -= 7168;
                     ++this.enemyLaps;
                  } else {
                     this.enemy.y = this.enemy.restY + 28672;
                     this.enemyLaps = 1;
                  }
               }

               if (this.enemyAggressive && this.enemyTimer < 0 && RandomUtil.nextInt(200) < 5) {
                  this.enemyWaiting = true;
                  this.enemyTimer = RandomUtil.nextInt(50) + 20;
                  this.enemy.frame = 4;
                  this.enemy.state = 0;
                  this.enemy.vx = 0;
               }
               break;
            }
         // Type 6 crosses the top row leftward with a 2% chance per tick to drop a barrel while
         // away from the edges, up to 10 at once. After leaving the left edge it waits a random
         // time and restarts from the right.
         case 6:
            if (this.enemyWaiting) {
               --this.enemyTimer;
               if (this.enemyTimer < 1) {
                  this.enemyWaiting = false;
                  this.enemy.vx = 0 - this.enemy.maxSpeed;
                  this.enemy.state = 3;
               }
            } else {
               if (this.enemy.x >> 8 < 0 - this.enemy.bodyWidth) {
                  this.enemy.x = this.screenWidth << 8;
                  this.enemyWaiting = true;
                  this.enemyTimer = RandomUtil.nextInt(50) + 20;
                  this.enemy.state = 0;
                  this.enemy.vx = 0;
                  break;
               }

               if (RandomUtil.nextInt(100) < 2 && this.fallingDrops < 10 && this.enemy.x >> 8 > 15 && this.enemy.x >> 8 < this.screenWidth - 60) {
                  this.currentDrop = new Drop(this, (byte)(RandomUtil.nextInt(5) + 1), true, this.enemy.x + 8000, this.enemy.y - 2000, -1);
                  this.drops.add(this.currentDrop);
                  ++this.fallingDrops;
               }
            }
         }

         if (this.enemyLaps == this.currentBlock && this.player.x + (this.player.bodyWidth << 8) >= this.enemy.x && this.player.x < this.enemy.x + (this.enemy.bodyWidth << 8)) {
            this.player.state = 0;
            this.stunTicks = this.stunDuration;
         }
      }

   }

   /**
    * Chooses the enemy for a level; levels 1 and 2 have none. Most levels from 15 reuse the type
    * and setup of the level twelve lower.
    */
   public final void spawnEnemy(int levelNumber) {
      try {
         this.enemyType = 0;
         this.enemyLaps = 0;
         this.enemy = null;
         switch(levelNumber) {
         case 3:
         case 15:
            this.enemyType = 1;
            this.enemy = new Actor();
            this.enemy.worldWidth = this.screenWidth;
            this.enemy.worldHeight = this.screenHeight;
            this.enemy.clampX = false;
            this.enemy.moving = true;
            this.enemy.x = this.screenWidth << 8;
            this.enemy.y = 12544;
            this.enemy.vx = -450;
            this.enemy.vy = 0;
            this.enemy.maxSpeed = Math.abs(this.enemy.vx);
            this.enemy.drag = 0;
            this.enemy.restY = this.enemy.y;
            this.enemy.frameTick = 2;
            this.enemy.frame = 1;
            this.enemy.animStep = 1;
            this.enemy.animRow = 3;
            this.enemy.bodyHeight = 16;
            this.enemy.bodyWidth = 32;
            this.enemy.state = 5;
            this.enemy.frameDelay = 20;
            this.enemy.facing = 0;
            this.enemy.frames = new Image[1];
            this.enemy.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/game_wolf.png");
            this.enemy.loadFrames();
            this.enemyLaps = 5;
            this.enemyWaiting = true;
            this.enemyAggressive = true;
            this.enemyTimer = 0;
            break;
         case 4:
         case 16:
            this.enemyType = 1;
            this.enemy = new Actor();
            this.enemy.worldWidth = this.screenWidth;
            this.enemy.worldHeight = this.screenHeight;
            this.enemy.clampX = false;
            this.enemy.moving = true;
            this.enemy.x = this.screenWidth << 8;
            this.enemy.y = 9728;
            this.enemy.vx = -400;
            this.enemy.vy = 0;
            this.enemy.maxSpeed = Math.abs(this.enemy.vx);
            this.enemy.drag = 0;
            this.enemy.restY = this.enemy.y;
            this.enemy.frameTick = 2;
            this.enemy.frame = 0;
            this.enemy.animStep = 0;
            this.enemy.animRow = 3;
            this.enemy.bodyHeight = 28;
            this.enemy.bodyWidth = 26;
            this.enemy.state = 3;
            this.enemy.frameDelay = 20;
            this.enemy.facing = 0;
            this.enemy.frames = new Image[1];
            this.enemy.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/game_walker.png");
            this.enemy.loadFrames();
            this.enemyLaps = 5;
            this.enemyWaiting = false;
            this.enemyAggressive = false;
            this.enemyTimer = 0;
            break;
         case 5:
         case 17:
            this.enemyType = 2;
            this.enemy = new Actor();
            this.enemy.worldWidth = this.screenWidth;
            this.enemy.worldHeight = this.screenHeight;
            this.enemy.clampX = false;
            this.enemy.moving = true;
            this.enemy.x = -8192;
            this.enemy.y = 161 << 8;
            this.enemy.vx = 450;
            this.enemy.vy = 0;
            this.enemy.maxSpeed = Math.abs(this.enemy.vx);
            this.enemy.drag = 0;
            this.enemy.restY = this.enemy.y;
            this.enemy.frameTick = 2;
            this.enemy.frame = 1;
            this.enemy.animStep = 1;
            this.enemy.animRow = 3;
            this.enemy.bodyHeight = 16;
            this.enemy.bodyWidth = 32;
            this.enemy.state = 5;
            this.enemy.frameDelay = 20;
            this.enemy.facing = 2;
            this.enemy.frames = new Image[1];
            this.enemy.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/game_wolf.png");
            this.enemy.loadFrames();
            this.enemyLaps = 1;
            this.enemyWaiting = true;
            this.enemyAggressive = true;
            this.enemyTimer = 0;
            break;
         case 6:
         case 9:
         case 18:
         case 21:
            this.enemyType = 3;
            this.enemy = new Actor();
            this.enemy.worldWidth = this.screenWidth;
            this.enemy.worldHeight = this.screenHeight;
            this.enemy.clampX = false;
            this.enemy.moving = true;
            this.enemy.x = this.screenWidth << 8;
            this.enemy.y = 1024;
            this.enemy.vx = -400;
            this.enemy.vy = 0;
            this.enemy.maxSpeed = Math.abs(this.enemy.vx);
            // Levels above 6 that use this enemy, such as 9, 18 and 21, move it vertically faster.
            this.enemy.riseSpeed = levelNumber > 6 ? 600 : 400;
            this.enemy.drag = 0;
            this.enemy.restY = 150 << 8;
            this.enemy.frameTick = 2;
            this.enemy.frame = 0;
            this.enemy.animStep = 0;
            this.enemy.animRow = 3;
            this.enemy.bodyHeight = 36;
            this.enemy.bodyWidth = 39;
            this.enemy.state = 5;
            this.enemy.frameDelay = 20;
            this.enemy.facing = 0;
            this.enemy.frames = new Image[1];
            this.enemy.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/game_hover.png");
            this.enemy.loadFrames();
            this.enemyLaps = 1;
            this.enemyWaiting = true;
            this.enemyAggressive = true;
            this.enemyTimer = 0;
            break;
         case 7:
         case 19:
            this.enemyType = 2;
            this.enemy = new Actor();
            this.enemy.worldWidth = this.screenWidth;
            this.enemy.worldHeight = this.screenHeight;
            this.enemy.clampX = false;
            this.enemy.moving = true;
            this.enemy.x = -8192;
            this.enemy.y = 150 << 8;
            this.enemy.vx = 400;
            this.enemy.vy = 0;
            this.enemy.maxSpeed = Math.abs(this.enemy.vx);
            this.enemy.drag = 0;
            this.enemy.restY = this.enemy.y;
            this.enemy.frameTick = 2;
            this.enemy.frame = 0;
            this.enemy.animStep = 0;
            this.enemy.animRow = 3;
            this.enemy.bodyHeight = 28;
            this.enemy.bodyWidth = 26;
            this.enemy.state = 3;
            this.enemy.frameDelay = 20;
            this.enemy.facing = 2;
            this.enemy.frames = new Image[1];
            this.enemy.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/game_walker.png");
            this.enemy.loadFrames();
            this.enemyLaps = 1;
            this.enemyWaiting = false;
            this.enemyAggressive = false;
            this.enemyTimer = 0;
            break;
         case 8:
         case 11:
         case 20:
         case 23:
            this.enemyType = 4;
            this.enemy = new Actor();
            this.enemy.worldWidth = this.screenWidth;
            this.enemy.worldHeight = this.screenHeight;
            this.enemy.clampX = false;
            this.enemy.moving = true;
            this.enemy.x = this.screenWidth << 8;
            this.enemy.y = 10240;
            this.enemy.vx = -800;
            this.enemy.vy = 0;
            this.enemy.maxSpeed = Math.abs(this.enemy.vx);
            this.enemy.drag = 0;
            this.enemy.restY = this.enemy.y;
            this.enemy.frameTick = 1;
            this.enemy.frame = 0;
            this.enemy.animStep = 0;
            this.enemy.animRow = 4;
            this.enemy.bodyHeight = 21;
            this.enemy.bodyWidth = 27;
            this.enemy.state = 3;
            this.enemy.frameDelay = 20;
            this.enemy.facing = 2;
            this.enemy.frames = new Image[1];
            this.enemy.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/game_flyer.png");
            this.enemy.loadFrames();
            this.enemyLaps = 5;
            this.enemyWaiting = false;
            this.enemyAggressive = false;
            this.enemyTimer = 0;
            break;
         case 10:
         case 13:
         case 22:
         case 25:
         case 27:
            this.enemyType = 5;
            this.enemy = new Actor();
            this.enemy.worldWidth = this.screenWidth;
            this.enemy.worldHeight = this.screenHeight;
            this.enemy.clampX = false;
            this.enemy.moving = true;
            this.enemy.x = this.screenWidth << 8;
            this.enemy.y = 10240;
            this.enemy.vx = -800;
            this.enemy.vy = 0;
            this.enemy.maxSpeed = Math.abs(this.enemy.vx);
            this.enemy.drag = 0;
            this.enemy.restY = this.enemy.y;
            this.enemy.frameTick = 0;
            this.enemy.frame = 0;
            this.enemy.animStep = 0;
            this.enemy.animRow = 9;
            this.enemy.bodyHeight = 24;
            this.enemy.bodyWidth = 29;
            this.enemy.state = 3;
            this.enemy.frameDelay = 20;
            this.enemy.facing = 0;
            this.enemy.frames = new Image[1];
            this.enemy.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/game_climber.png");
            this.enemy.loadFrames();
            this.enemyLaps = 5;
            this.enemyWaiting = false;
            this.enemyAggressive = true;
            this.enemyTimer = 0;
            break;
         case 12:
         case 14:
         case 24:
         case 26:
         case 28:
            this.enemyType = 6;
            this.enemy = new Actor();
            this.enemy.worldWidth = this.screenWidth;
            this.enemy.worldHeight = this.screenHeight;
            this.enemy.clampX = false;
            this.enemy.moving = true;
            this.enemy.x = this.screenWidth << 8;
            this.enemy.y = 5120;
            this.enemy.vx = -600;
            this.enemy.vy = 0;
            this.enemy.maxSpeed = Math.abs(this.enemy.vx);
            this.enemy.drag = 0;
            this.enemy.restY = this.enemy.y;
            this.enemy.frameTick = 1;
            this.enemy.frame = 0;
            this.enemy.animStep = 0;
            this.enemy.animRow = 2;
            this.enemy.bodyHeight = 18;
            this.enemy.bodyWidth = 47;
            this.enemy.state = 3;
            this.enemy.frameDelay = 20;
            this.enemy.facing = 0;
            this.enemy.frames = new Image[1];
            this.enemy.frames[0] = Image.createImage("/JBJ/JBJ_MIDP2/game_sled.png");
            this.enemy.loadFrames();
            this.enemyLaps = 6;
            this.enemyWaiting = false;
            this.enemyAggressive = true;
            this.enemyTimer = 0;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Each loop updates only when not paused and shown. It pauses the game the first time it
    * notices the canvas hidden after being shown, and repaints while shown. Then it waits out the
    * rest of a 50 ms frame, so a 12 ms frame waits 38 ms. Slow frames only yield.
    */
   public final void run() {
      Thread current = Thread.currentThread();

      try {
         while(current == this.gameThread) {
            long frameStart = System.currentTimeMillis();
            if (!this.paused) {
               if (this.isShown()) {
                  if (!this.wasShown) {
                     this.wasShown = true;
                  }

                  this.update();
               } else if (this.wasShown) {
                  this.pauseGame();
               }
            }

            if (this.isShown()) {
               this.repaint();
               this.serviceRepaints();
            }

            long frameTime = System.currentTimeMillis() - frameStart;
            if (frameTime < 50L) {
               synchronized(this) {
                  this.wait(50L - frameTime);
               }
            } else {
               Thread.yield();
            }
         }
      } catch (InterruptedException e) {
      }

   }

   /**
    * Starting a new thread replaces gameThread, so any older loop stops at its next check.
    */
   public final synchronized void startThread() {
      this.gameThread = new Thread(this);
      this.gameThread.start();
      System.currentTimeMillis();
   }

   /**
    * Clearing gameThread ends run() after the current frame. Endless mode reports zero score and
    * level and no completion.
    */
   public final synchronized void exitToMenu() {
      this.gameThread = null;
      this.midlet.gameOver(this.endless ? 0 : this.score, this.endless ? 0 : this.level, this.endless ? false : this.completed);
   }

   /**
    * Sets paused and shows the pause text with the continue and quit keys.
    */
   public final void pauseGame() {
      this.paused = true;
      this.hud.setText(12, 39, this.screenWidth - 10, 150, this.texts[0][this.midlet.language] + " " + this.level + " - " + this.texts[10][this.midlet.language] + "\n" + this.texts[11][this.midlet.language] + "\n" + this.texts[12][this.midlet.language] + "\n\nstudio.example\n", false, (byte)2);
   }

   /**
    * Hiding the canvas pauses the game; only '0' resumes it.
    */
   public final void hideNotify() {
      this.pauseGame();
   }

   public final void showNotify() {
   }

   public final void resumeGame() {
      synchronized(this) {
        this.paused = false;
        this.hud.clear();
      }
   }

   public final void drawNumber(Graphics graphics, Image digits, int digitHeight, int value, int x, int y, int digitCount) {
      this.drawNumberPadded(graphics, digits, digitHeight, value, x, y, digitCount, false);
   }

   /**
    * Splits value into digitCount digits from the most significant end. Leading zeros are skipped
    * unless requested, but the last digit is drawn, so 0 shows as one digit. For example, 305 with
    * nine digits draws "305". The digit sheet stacks glyphs digitHeight px apart.
    */
   public final void drawNumberPadded(Graphics graphics, Image digits, int digitHeight, int value, int x, int y, int digitCount, boolean leadingZeros) {
      int[] digitValues = new int[digitCount];
      boolean started = false;
      int drawX = x;
      if (digits != null) {
         try {
            for(int i = 0; i < digitCount; ++i) {
               digitValues[i] = value / powersOfTen[digitCount - i - 1];
               value -= digitValues[i] * powersOfTen[digitCount - i - 1];
               if (leadingZeros || started || digitValues[i] != 0 || i == digitCount - 1) {
                  if (!started) {
                     started = true;
                  }

                  graphics.setClip(drawX, y, digits.getWidth(), digitHeight);
                  graphics.drawImage(digits, drawX, y - digitValues[i] * digitHeight, 20);
                  drawX += digits.getWidth();
               }
            }
         } catch (ArrayIndexOutOfBoundsException e) {
         }

      }
   }

   /**
    * Static accessors give Drop and Hole the screen size, hole count and state.
    */
   public static final int getScreenHeight(IglooGame game) {
      return game.screenHeight;
   }

   public static final byte getHoleCount(IglooGame game) {
      return game.holeCount;
   }

   public static final int getScreenWidth(IglooGame game) {
      return game.screenWidth;
   }

   public static final byte getState(IglooGame game) {
      return game.gameState;
   }
}
