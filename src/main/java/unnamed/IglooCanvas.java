/*
 * Runs the game loop and all drawing for a climbing game. The player jumps up through moving holes
 * in six stacked rows to reach the igloo, while a per-level boss, snowballs and barrels daze them.
 * Falling through a hole in the first row costs a life. run calls tick about 20 times a second,
 * then repaints. tick drives the state machine held in state and stateTimer, and paint draws every
 * layer while also moving the holes and items. startLevel rebuilds holes, items, stoppers and the
 * boss, and must run before play resumes. Most positions and speeds are fixed point with 8
 * fraction bits.
 */
package unnamed;

import JBJ.JBJ_Series60.JBJ_Midlet;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IglooCanvas extends FullCanvas implements Runnable
{
    //stuff for handling multiple languages
    private String[][] strings = {{"Level", "Niveau", "Level", "Bana"},
                                  {"Lives", "Vies", "Leben", "Liv"},
                                  {"Score", "Score", "Punkte", "Poäng"},
                                  {"Get Ready!", "Préparez-vous!", "In Bereitschaft!", "Var beredd!"},
                                  {"Complete!", "Réussi!", "Geschafft!", "Klart!"},
                                  {"Try Again...", "Essayez encore...", "Neuer Versuch...", "Försök igen..."},
                                  {"Game Over", "Game Over", "Game Over", "Spelet slut"},
                                  {"YOU THINK YOU CAN BEAT ME! I'M TAKING YOU WITH ME", "TU PENSES QUE TU PEUX ME BATTRE? JE T'EMPORTE AVEC MOI", "DU GLAUBST, DU KANNST MICH SCHLAGEN? DICH MACH' ICH FERTIG.", "TROR DU ATT DU KAN VINNA! DU SKA ÅKA MED MIG"},
                                  {"Oh no!", "Oh non!", "Au weia!", "Oj! Nej!"},
                                  {"please help me!", "aide-moi s'il-te-plaît!", "hilf mir, schnell!", "snälla hjälp mig!"},
                                  {"Paused", "Pause", "Spielpause", "Pausat"},
                                  {"0 = Continue", "0 = Continuer", "0 = Weiter", "0 = Fortsätt"},
                                  {"1 = Quit", "1 = Quitter", "1 = Abbrechen", "1 = Avslut"},
                                  {"Congratulations!", "Félicitations!", "Herzlichen Glückwunsch!", "Grattis!"},
                                  {"Game Complete", "Jeu terminé", "Spielziel erreicht", "Spelet är över"},
                                  {"Thank You", "Merci", "Vielen Dank", "Tack"}};

    // app refs
    private JBJ_Midlet midlet;
    
    //game state stuff
        // 0 - starting everything
        // 1 - level starting (getting set up)
        // 2 - game playing
        // 3 - lost a life
        // 5 - game complete
        // 6 - level complete
        // 7 - game over
        // 9 - character switch scene
    private byte state = 0;
    /**
     * Normal play runs from 1 to 28. Level 15 follows a character switch scene, and passing 28
     * completes the game. The demo key can push it further.
     */
    private byte level = 1;
    /**
     * Counts ticks since the last state change. The phases compare it against fixed limits, for
     * example 35 to start play and 290 to leave a completed level. Bonus spawns, throws and wind
     * changes use its remainders.
     */
    private int stateTimer = 0;
    /**
     * Ticks of daze left. While it is nonzero, movement keys are ignored and the stars are drawn.
     * Every hit sets it to recoveryTime.
     */
    private int dazeTimer = 0;    
    /**
     * Set only when the game is completed, and passed to the midlet's endGame unless in demo mode.
     */
    private boolean finished = false;
    
    //game mode control flags
    private boolean fastMode = false; 
    /**
     * Both are set above level 14. fastMode forces the shortest throw interval, and levelTier
     * raises the hole step.
     */
    private byte levelTier = 0; 
    /**
     * Points gained since the last extra life. It resets to zero when a life is awarded.
     */
    private int scoreAccum = 0;
    /**
     * Step in pixels per hole move. It is 2 up to level 14 and 3 above it, because levelTier only
     * becomes 1 past 14.
     */
    private byte holeSpeedBase = 0;
    /**
     * Read by the loop thread in run and changed from key and visibility callbacks. While set,
     * tick is skipped and holes stop moving, but repainting goes on.
     */
    private volatile boolean paused = false;
    /**
     * Lets run pause only on the change from shown to hidden, not on every hidden pass.
     */
    private boolean wasShown = false;
    /**
     * Ticks without a key press. updateWeather starts the idle animation once it passes 80.
     */
    private int idleTimer = 0;
    /**
     * tick replays keyPressed with lastKey on every tick while keyHeld is set. This is how holding
     * a direction keeps adding speed. keyReleased, startLevel, pausing and scene changes clear
     * keyHeld.
     */
    private int lastKey = 0;
    private boolean keyHeld = false;
    private int flashTimer = -1; // frame of the idle animation, -1 when off
    /**
     * Chooses the character's sprite sheet, frame width, speeds and daze length. It flips after
     * level 14.
     */
    private boolean playingA = true;
    /**
     * The character played before the switch. It picks the portrait drawn in the switch scene.
     */
    private boolean lastWasA = true;
    /**
     * In demo mode the pound key skips levels, and endGame reports zero score, zero level and not
     * finished.
     */
    private boolean demoMode = false;
    /**
     * Width used for hole tests, independent of the character's frame width.
     */
    private int playerHitWidth = 14;
    /**
     * Entry i holds 10 to the power i. drawNumberFlagged divides by these to peel off digits, up
     * to 10 places.
     */
    private static int[]    powersOfTen =
    {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
    private BitmapFont      gameFont = null;
    private BitmapFont      textFont = null;
    private byte            textFontWidths[] = {4, 1, 2, 6, 5, 8, 6, 1, 2, 2, 3, 5, 1, 3, 1, 4, 5, 3, 5, 5, //text font character widths
                                      5, 5, 5, 5, 5, 5, 1, 1, 2, 4, 2, 4, 8, 6, 5, 5, 5, 4, 4, 5,
                                      5, 1, 4, 5, 4, 7, 5, 6, 5, 6, 5, 5, 5, 5, 5, 8, 5, 5, 5, 2,
                                      2, 2, 3, 5, 2, 4, 4, 4, 4, 4, 3, 4, 4, 1, 2, 4, 1, 7, 4, 4,
                                      4, 4, 3, 4, 3, 4, 4, 7, 5, 4, 4, 6, 6, 6, 6, 6, 5, 8, 5, 4,
                                      4, 4, 4, 2, 2, 3, 3, 1, 5, 6, 6, 6, 6, 6, 1, 6, 5, 5, 5, 5,
                                      5, 1, 5, 5, 5, 5, 5, 5, 5, 7, 4, 4, 4, 4, 4, 2, 2, 3, 2, 1,
                                      4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4, 4, 4, 1, 4};
    /**
     * One width per glyph of the game font bitmap, in the same glyph order as textFontWidths.
     */
    private byte            gameFontWidths[] = {6, 4, 7, 11, 10, 15, 12, 5, 7, 7, 9, 10, 5, 8, 4, 8, 10, 7, 9, 10, //game (level speech) character widths
                                      10, 10, 9, 9, 10, 10, 4, 4, 5, 9, 6, 9, 15, 11, 10, 10, 10, 9,
                                      9, 11, 10, 4, 9, 10, 9, 13, 10, 10, 10, 10, 10, 11, 11, 10, 11,
                                      15, 10, 10, 9, 5, 6, 6, 6, 8, 4, 8, 8, 8, 7, 6, 7, 8, 7, 3, 7,
                                      8, 7, 10, 8, 8, 8, 8, 7, 8, 7, 8, 8, 11, 7, 8, 7, 11, 11, 12,
                                      11, 11, 11, 14, 10, 9, 8, 9, 9, 4, 4, 6, 7, 1, 10, 11, 11, 11,
                                      11, 11, 1, 10, 10, 10, 10, 10, 1, 1, 9, 8, 8, 8, 8, 9, 8, 10,
                                      7, 6, 6, 6, 6, 3, 4, 4, 6, 1, 8, 8, 8, 8, 8, 8, 10, 8, 8, 8,
                                      8, 8, 1, 1, 8};
    
    //visible play area and padding for centering
    private int screenWidth, screenHeight;
    /**
     * Padding that centres the play area, which is at most 176 by 208, on larger screens. paint
     * translates by it first and fills the borders last.
     */
    private int offsetX = 0, offsetY = 0;
    
    //gameplay stuff: player character, rows, lives
    private Sprite player = null;
    /**
     * Row 0 is the bottom floor and row 6 the top. Reaching row 6 starts the level end.
     */
    private byte currentRow = 0;
    private byte maxRow = 0; //highest row reached this level
    /**
     * Decremented when falling from row 1. addScore adds one for every 60000 points. Reaching zero
     * gives game over.
     */
    private byte lives = 3;
    
    //GRAPHICS AND ANIMATION
    private Image backgroundImage = null;
    private Image platformImage = null;
    private Image holeImage = null;
    private Image iglooImage = null;
    private Image numberImage = null;
    private Image objectsImage = null;
    private Image miscImage = null;
    private Image barrelImage = null;
    private Image snowballImage = null;
    private Image deathImage = null;
    private Image boreasImage = null;
    private Image boreasHeadImage = null;
    private Image titleImage = null;
    private Image textImage = null;
    /**
     * The field spans 100 px beyond each side and 30 px above and below the play area, so flakes
     * drift in from off screen.
     */
    private ParticleField snowfield = null;
    /**
     * Target number of flakes. tick emits one new flake per tick while the field holds fewer.
     * startLevel resets it to 25, and each hole added by a jump lowers it by 2.
     */
    private byte snowflakeCount = 25;
    
    //GAME OBJECTS
    private NodeList holes = null;
    /**
     * Number of holes in the list. Jumps add holes only while it is under 7. MovingHole reads it
     * through getHoleCount and respawns holes in the lower rows while it is under 3.
     */
    private byte liveHoleCount = 0;
    private Sprite boss = null; //null on most levels
    private int bossType = 0; // movement pattern of the boss
        //1 - runs left, drops a row when it wraps
        //2 - runs right, climbs a row when it wraps
        //3 - hovers and dives
        //4 - zigzags down the rows
        //5 - wanders both ways
        //6 - sled that drops barrels
    private byte bossRow = 0; //current row
    private boolean bossWaiting = false; //boss temporary stop state flag
    /**
     * Allows the random stops of types 1, 2 and 5 and the dives of type 3.
     */
    private boolean bossAggressive = false;
    /**
     * Ticks left in a boss wait. Type 5 also counts it down while moving and allows a new wait
     * only once it is negative.
     */
    private int bossTimer = 0;
    /**
     * Frame of the corner barrel animation. startLevel sets it to 0, and updateWeather advances it
     * while the panel shows until it passes 8 and becomes -1, which hides it.
     */
    private byte barrelTimer = 0;
    /**
     * Pixel x of the snowball. -100 means none is in flight, and updateSnowball then does nothing.
     */
    private int snowballX = -100;
    /**
     * Fixed-point y, speed and speed gain of the snowball. resetSpeed restores them.
     */
    private int snowballY;
    private int snowballVelY;
    private int snowballAccel;
    private int throwInterval; //ticks between snowball throws
    /**
     * Holds both bonus items and barrels. currentEnemy is a shared cursor used by paint, tick and
     * updateBoss, and deadEnemy holds the one item to remove after the cursor has moved past it.
     */
    private NodeList enemies = null;
    private Enemy currentEnemy = null;
    private Enemy deadEnemy = null;
    /**
     * Live bonus items and barrels in the list. These counts cap the level-end items at 6, the
     * ending barrels at 17 and the sled's barrels at 10. paint lowers them when an object expires.
     */
    private byte bonusCount = 0;
    private byte barrelCount = 0;
    
    //dazed stars around the player's head
    private byte[] swayOffsets = new byte[4];
    private byte[] swaySpeeds = new byte[4];
    //stoppers on the rows
    private int[] stopperX = new int[4];
    /**
     * A value of -1 marks an unused stopper. Every draw and collision test checks stopperY > 0.
     */
    private int[] stopperY = new int[4];
    /**
     * Row of each stopper, 1 to 4, or -1 when unused.
     */
    private byte[] stopperRow = new byte[4];
    //rising items in the status panel
    private byte[] dropOffsets = new byte[3];
    /**
     * Pixel y of each rising panel item. It restarts below the screen after rising 30 px.
     */
    private int[] dropY = new int[3];
    
    /**
     * Length of a daze in ticks: 35 for character A and 15 for B.
     */
    private int recoveryTime = 30;
    /**
     * Head frame of the figure on levels 14 and 28, redrawn at random every third tick by
     * updateWeather.
     */
    private byte bossHeadFrame = 0;

    /**
     * Fixes the play area size, loads images, fonts and the chosen character's sprite, seeds the
     * snow and panel items, and finishes by setting up level 1 in state 0.
     */
    public IglooCanvas(JBJ_Midlet midlet, boolean vibrationOn, boolean playingA, boolean demoMode)
    {
        this.midlet = midlet;
        this.playingA = playingA;
        this.demoMode = demoMode;
        //what is the total pixel width and height which can be used
        screenWidth = getWidth();
        screenHeight = getHeight();
        //scale resolution down if need be
        if (screenWidth > 176) screenWidth = 176;
        if (screenHeight > 208) screenHeight = 208;
        if (getWidth() > screenWidth) offsetX = (getWidth() - screenWidth)/2;
        if (getHeight() > screenHeight) offsetY = (getHeight() - screenHeight)/2;
        //load the resources
        try {
            // An exception stops loading at that image, leaving it and every later one null. Some
            // of the draws below check for null and some do not.
            backgroundImage = Image.createImage("/JBJ/JBJ_Series60/game_background.png");
            platformImage = Image.createImage("/JBJ/JBJ_Series60/game_platforms.png");
            iglooImage = Image.createImage("/JBJ/JBJ_Series60/game_igloo.png");
            objectsImage = Image.createImage("/JBJ/JBJ_Series60/game_objects.png");
            holeImage = Image.createImage("/JBJ/JBJ_Series60/hole_sprites.png");
            numberImage = Image.createImage("/JBJ/JBJ_Series60/font_numbers.png");
            miscImage = Image.createImage("/JBJ/JBJ_Series60/game_misc.png");
            barrelImage = Image.createImage("/JBJ/JBJ_Series60/game_barrel.png");
            snowballImage = Image.createImage("/JBJ/JBJ_Series60/game_snowball.png");
            deathImage = Image.createImage("/JBJ/JBJ_Series60/game_death.png");
            boreasImage = Image.createImage("/JBJ/JBJ_Series60/game_boreas.png");
            boreasHeadImage = Image.createImage("/JBJ/JBJ_Series60/game_boreashead.png");
            titleImage = Image.createImage("/JBJ/JBJ_Series60/title_characters.png");
            textImage = Image.createImage("/JBJ/JBJ_Series60/game_text.png");
        } catch (Exception e) { e.printStackTrace(); }
        //create the snow, in particle field class
        snowfield = new ParticleField(-100, -30, 100 + screenWidth, 30 + screenHeight);
        snowfield.applyGravity = false;
        snowfield.windy = true;
        for (int i = 0; i < snowflakeCount; i++)
        {
            //spawn above the screen if in its width, else anywhere beside it
            int randX = -150 + HttpHelper.nextScaled(150 + screenWidth);
            int randY = 0;
            if (randX >= 0 && randX <= screenWidth) randY -= HttpHelper.nextScaled(50);
            else randY = HttpHelper.nextScaled(screenHeight) - 20;
            // Pixel coordinates are shifted into the field's fixed-point units.
            snowfield.emit(randX << 8, randY << 8, HttpHelper.nextScaled(5));
        }
        //initialize fonts
        textFont = new BitmapFont("/JBJ/JBJ_Series60/font_bitmap.png", textFontWidths, 13);
        gameFont = new BitmapFont("/JBJ/JBJ_Series60/game_font.png", gameFontWidths, 29 - 8);
        gameFont.letterSpacing = 0;
        gameFont.lineAdvance = 36 - 8;
        //initialize player character
        player = new Sprite();
        player.visible = false;
        // Character A uses 13 by 18 px frames and B uses 16 by 18. tick repeats the same choice
        // when it switches character at level 15.
        if (playingA)
        {
            player.frameWidth = 13;
            player.frameHeight = 18;
        }
        else
        {
            player.frameWidth = 16;
            player.frameHeight = 18;
        }
        // The whole sprite sheet is held as one image, and Sprite picks frames from it.
        player.frames = new Image[1];
        try {
            if (playingA)
                player.frames[0] = Image.createImage("/JBJ/JBJ_Series60/player_a_sprites.png");
            else
                player.frames[0] = Image.createImage("/JBJ/JBJ_Series60/player_b_sprites.png");
        } catch (Exception e) { e.printStackTrace(); }
        //starting positions and directions of the dazed stars
        swayOffsets[0] = 1;
        swayOffsets[1] = 7;
        swayOffsets[2] = 14;
        swayOffsets[3] = 7;
        swaySpeeds[0] = 2;
        swaySpeeds[1] = 2;
        swaySpeeds[2] = -2;
        swaySpeeds[3] = -2;
        //start the panel items below the screen
        for (int i = 0; i < 3; i++)
        {
            // Panel items start up to 30 px below the screen, so they rise into view at staggered
            // times once the panel shows.
            dropY[i] = screenHeight + HttpHelper.nextScaled(30);
            dropOffsets[i] = (byte)HttpHelper.nextScaled(58);
        }
        //final initialization starting level state
        startLevel(level);
    }
    
    /**
     * Resets everything for one attempt at a level. It is called at construction, after a lost
     * life, when leaving a completed level and by the demo skip key. It rebuilds holes and the
     * item list, puts the player on the bottom floor entering from the side, resets the panel,
     * places the stoppers, sets up the boss, resets snowball timing and queues the level banner.
     */
    public final void startLevel(int level)
    {
        //check level progression
        if (level > 14) { fastMode = true; levelTier = 1; }
        else { fastMode = false; levelTier = 0; }
        // Levels 9 to 14 still get 2, because levelTier is 0 there. Only levels above 14 get 3.
        if (level > 8) holeSpeedBase = (byte)(2 + levelTier);
        else holeSpeedBase = 2;
        //force stop any repeat input
        keyHeld = false;
        //set up the holes
        // Old holes and items are dropped, so nothing from a previous attempt survives.
        holes = new NodeList();
        liveHoleCount = 0;
        // Position i + 1 gives 1 then 2, which MovingHole maps to one hole in the upper rows and
        // one in the lower rows.
        for (int i = 0; i < 2; i++)
        {
            //discarded random draw
            HttpHelper.nextScaled(6);
            // holeSpeedBase is the hole's step size.
            MovingHole hole = new MovingHole(this, (byte)(i+1), holeSpeedBase);
            holes.addLast(hole);
            liveHoleCount++;
        }
        //initialize enemies list
        enemies = new NodeList();
        bonusCount = 0;
        barrelCount = 0;
        //initialize character default view
        player.frame = 0;
        player.animDelay = 0;
        player.minFrame = 0;
        player.maxFrame = 7;
        player.animMode = 3;
        player.animRate = 20;
        player.flip = 0;
        //starting character speed based on character
        if (playingA)
        {
            player.maxVelocityX = 1500;
            player.maxVelocityY = 1500;
            recoveryTime = 35;
            // Character A runs in from 12 px off the left edge. Character B runs in from the right
            // edge facing left.
            player.x = -12 << 8;
            player.velocityX = 3000;
        }
        else
        {
            player.maxVelocityX = 900;
            player.maxVelocityY = 1500;
            recoveryTime = 15;
            player.x = screenWidth << 8;
            player.velocityX = -5000;
            player.flip = DirectGraphics.FLIP_HORIZONTAL;
        }
        player.dragX = 100;
        player.gravity = 600;
        player.animating = true;
        // 185 px is the bottom floor. Every row change moves floorY by 28 px, and gravity pulls
        // the sprite toward it.
        player.y = 185 << 8;
        player.velocityY = 0;
        player.floorY = player.y;
        currentRow = 0;
        maxRow = 0;
        dazeTimer = 0;
        idleTimer = 0;
        //panel state for level
        snowflakeCount = 25;
        // The panel stays hidden until the first successful jump sets showPanel.
        showPanel = false;
        panelBob = 0;
        bobDirection = 1;
        panelHeight = 0;
        barrelTimer = 0;
        //number of stoppers for this level
        int stopperCount = 1;
        switch (level)
        {
            case 1: case 2: case 3: case 4: stopperCount = 0; break;
            case 5: case 6: case 7: stopperCount = 1; break;
            case 8: case 9: case 10: stopperCount = 2; break;
            case 11: case 12: case 13: case 14: stopperCount = 3; break;
            default: stopperCount = 4; break;
        }
        for (int i = 0; i < 4; i++)
        {
            if (i < stopperCount) 
            {
                // After 200 failed tries the loop stops, and the last random placement is kept
                // even if it is close to another stopper.
                boolean restart = true;
                int tries = 200;
                while (restart)
                {
                    //place randomly and retry if too near another stopper on the same row
                    restart = false;
                    if (tries-- <= 0) break;
                    // x lies from 24 px to 48 px short of the right edge, and the row is 1 to 4.
                    // On a 208 px tall area, row 2 puts the stopper top at 208 - 30 - 56 = 122.
                    stopperX[i] = 24 + HttpHelper.nextScaled(screenWidth - 48);
                    stopperRow[i] = (byte)(1 + HttpHelper.nextScaled(4));
                    stopperY[i] = screenHeight - 30 - (stopperRow[i] * 28);
                    for (int j = 0; j < i; j++)
                    {
                        if (stopperRow[j] == stopperRow[i])
                        {
                            if (Math.abs(stopperX[j] - stopperX[i]) < 48)
                            {
                                restart = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // stopperY -1 fails every stopperY > 0 test, so this slot is neither drawn nor
                // solid.
                stopperX[i] = 0;
                stopperY[i] = -1;
                stopperRow[i] = -1;
            }
        }
        //set up the boss
        setupBoss(level);
        //reset throw speed
        resetSpeed();
        //set up level goal text rendering
        if (gameFont != null) 
            gameFont.addTextAligned(12, 70, screenWidth - 10, 50, strings[0][midlet.language] + " " + level + "\n" + strings[3][midlet.language] + "\n", false, (byte) 2);
    }
    
    /**
     * Draws one frame in layers, back to front: background, snow, platforms, stoppers, holes,
     * items and barrels, player, idle and daze effects, corner barrel, igloo or boss figure, boss,
     * score and lives, status panel, death sprite, snowball, ending and switch scenes, then the
     * border fill. It also moves the holes when not paused, moves and expires items, and handles
     * item pickups and barrel hits. Those things therefore advance once per repaint, and run
     * repaints once per pass while shown.
     */
    public final void paint(Graphics g)
    {
        int playerX = 0;
        int playerY = 0;
        
        //center the play area on larger screens
        g.translate(offsetX, offsetY);
        
        if (player != null) 
        {
            // Fixed-point positions become whole pixels by dropping the 8 fraction bits.
            playerX = player.x >> 8;
            playerY = player.y >> 8;
        }
        
        //direct graphics for flipped drawing
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        //basic lowest background layer
        g.setClip(0 , 0, screenWidth, screenHeight);
        if (backgroundImage != null) g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        //snowfall, technically background
        if (snowfield != null) snowfield.render(g);
        //graphics for platforms
        if (platformImage != null) g.drawImage(platformImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        //draw the stoppers as well
        for (int i = 0; i < 4; i++)
        {
            if (stopperY[i] > 0) //unused stoppers are off screen
            {
                // The 8 by 28 px clip shows just the stopper, which sits at the top-left of the
                // misc image.
                g.setClip(stopperX[i], stopperY[i], 8, 28);
                g.drawImage(miscImage, stopperX[i], stopperY[i], Graphics.LEFT | Graphics.TOP);
            }
        }
        //holes
        if (state == 2 || state == 3 || state == 7)
        {
            if (!holes.isEmpty() && holeImage != null) 
            {
                try {
                    for (MovingHole mHole = (MovingHole)holes.getFirst(); mHole != null; mHole = (MovingHole)holes.getNext(mHole))
                    {
                        if (!paused) mHole.update();
                        g.setClip(mHole.posX, mHole.posY, 26, 7);
                        // phase selects a 7 px band of the hole image, with phase 0 at the top. A
                        // new hole shows bands 0 to 2 while it opens, then cycles through bands 3
                        // to 9.
                        g.drawImage(holeImage, mHole.posX, mHole.posY - (mHole.phase * 7), Graphics.LEFT | Graphics.TOP);
                    }
                } catch (Exception e) {}
            }
        }
        //bonus items and barrels
        if (state == 2 || state == 6 || state == 5)
        {
            if (!enemies.isEmpty() && objectsImage != null)
            {
                try {
                    currentEnemy = (Enemy)enemies.getFirst();
                    while (currentEnemy != null)
                    {
                        //move and check if the object expires before drawing
                        currentEnemy.update();
                        // Objects with a negative lifetime are marked for removal. A live barrel
                        // with under 10 ticks left is wrecked and restarts at wreck frame 1. Any
                        // other object at lifetime 0 stops and shows frame 8 or above.
                        if (currentEnemy.lifetime < 0) deadEnemy = currentEnemy;
                        else if (currentEnemy.falling && currentEnemy.alive && currentEnemy.lifetime < 10)
                        {
                            currentEnemy.alive = false;
                            currentEnemy.frame = 1;
                        }
                        else if (currentEnemy.lifetime < 1)
                        {
                            currentEnemy.alive = false;
                            if (currentEnemy.frame < 8) currentEnemy.frame = 8;
                        }
                        int x1 = currentEnemy.posX >> 8;
                        int y1 = currentEnemy.posY >> 8;
                        // An item can be picked up only on the player's row, only after its first
                        // bounce, and only while the player overlaps its 8 px width.
                        if (currentEnemy.kind == currentRow && currentEnemy.alive && currentEnemy.bounces > 0 && !currentEnemy.falling)
                        {
                            //bonus item picked up
                            if (playerX + player.frameWidth > x1 && playerX < x1 + 8)
                            {
                                //show the points value and let it float away
                                addScore(currentEnemy.points);
                                switch (currentEnemy.points)
                                {
                                    case 200: currentEnemy.frame = 9; break;
                                    case 500: currentEnemy.frame = 10; break;
                                    case 1000: currentEnemy.frame = 11; break;
                                }
                                currentEnemy.alive = false;
                                currentEnemy.lifetime = 10;
                            }
                        }
                        else if (!currentEnemy.alive && currentEnemy.falling && currentEnemy.kind == currentRow)
                        {
                            //hit by a wrecked barrel
                            if (playerX + player.frameWidth > x1 - 5 && playerX < x1 + 25)
                            {
                                dazeTimer = recoveryTime;
                                player.animMode = 0;
                            }
                        }
                        if (currentEnemy.falling)
                        {
                            // Barrels are drawn 8 px higher. A live barrel alternates frames 12
                            // and 13, which are the 16 px bands at 96 and 112 in the objects
                            // image.
                            y1 -= 8;
                            if (currentEnemy.alive)
                            {
                                //falling barrel
                                g.setClip(x1, y1, 13, 16);
                                g.drawImage(objectsImage, x1, y1 - (96 + ((currentEnemy.frame == 13)?16:0)), Graphics.LEFT | Graphics.TOP);
                            }
                            else
                            {
                                //wrecked barrel
                                if (barrelImage != null)
                                {
                                    x1 -= 2;
                                    g.setClip(x1, y1, 18, 14);
                                    // Each wreck frame is a 14 px band below a 17 px first band,
                                    // so frame 2 sits at 2 × 14 + 17 = 45.
                                    g.drawImage(barrelImage, x1, y1 - ((currentEnemy.frame * 14) + 17), Graphics.LEFT | Graphics.TOP);
                                }
                            }
                        }
                        else 
                        {
                            //bonus item
                            g.setClip(x1, y1, 13, 8);
                            // Bonus item frames are 8 px bands, so frame 9 starts at 72.
                            g.drawImage(objectsImage, x1, y1 - (currentEnemy.frame * 8), Graphics.LEFT | Graphics.TOP);
                        }
                        //advance before removing expired objects from the list
                        currentEnemy = (Enemy)enemies.getNext(currentEnemy);
                        if (deadEnemy != null)
                        {
                            if (!deadEnemy.falling) bonusCount--;
                            else barrelCount--;
                            enemies.remove(deadEnemy);
                            deadEnemy = null;
                        }
                    }
                } catch (Exception e) {}
            }
        }
        if (player != null && (state != 3 || state != 7))
        {
            player.draw(g);
        }
        //idle animation
        if (flashTimer > -1 && miscImage != null)
        {
            int flashX = 0;
            if (playingA)
            {
                if (player.flip == 0)
                    flashX = 10;
                else 
                    flashX = -5;
                g.setClip(playerX + flashX, playerY, 8, 8);
                dg.drawImage(miscImage, playerX + flashX, playerY - 52 - (flashTimer * 8), Graphics.LEFT | Graphics.TOP, player.flip);
                flashTimer++;
                if (flashTimer > 4 ) {flashTimer = -1; idleTimer = 0;}
            }
            else
            {
                if (player.flip == 0)
                    flashX = 7;
                else 
                    flashX = 5;
                g.setClip(playerX + flashX, playerY + 5, 8, 8);
                g.drawImage(miscImage, playerX + flashX, playerY + 5 - 108, Graphics.LEFT | Graphics.TOP);
                flashTimer++;
                if (flashTimer > 3 ) {flashTimer = -1; idleTimer = 0;}
            }
        }
        //dazed stars around the player's head
        if (dazeTimer != 0 && player.jumpState == 0 && miscImage != null)
        {
            for (int i = 0; i < 4; i++)
            {
                g.setClip(playerX + swayOffsets[i] - 3, playerY + ((swaySpeeds[i] < 0)?-1:1), 8, 8);
                g.drawImage(miscImage, playerX + swayOffsets[i] - 3, playerY + ((swaySpeeds[i] < 0)?-1:1) - 44, Graphics.LEFT | Graphics.TOP);
            }
        }
        //arrows at the screen edge while the player is off screen
        if (dazeTimer != 0 && miscImage != null)
        {
            if (playerX > screenWidth - 8)
            {
                g.setClip(screenWidth - 16 - stateTimer % 4, playerY, 8, 8);
                g.drawImage(miscImage, screenWidth - 16 - stateTimer % 4, playerY - 92, Graphics.LEFT | Graphics.TOP);
            }
            else if (playerX < 0 - (player.frameWidth - 4))
            {
                g.setClip(8 + stateTimer % 4, playerY, 8, 8);
                g.drawImage(miscImage, 8 + stateTimer % 4, playerY - 100, Graphics.LEFT | Graphics.TOP);
            }
        }
        //barrel animation in the corner
        if (barrelTimer >= 0) 
        {
            g.setClip(5 , 188, 18, (barrelTimer == 0)?17:14);
            g.drawImage(barrelImage, 5 , 188 - ((barrelTimer * ((barrelTimer == 0)?17:14)) + ((barrelTimer > 0)?17:0)), Graphics.LEFT | Graphics.TOP);
        }
        //igloo, or the boss figure on the last level of each half
        if (level == 14 || level == 28)
        {
            // The clip spans the whole canvas, so the figure is not limited to the play area.
            g.setClip(0, 0, getWidth(), getHeight());
            g.drawImage(boreasImage, 133, 3, Graphics.LEFT | Graphics.TOP);
            g.setClip(135, 0, 26, 21);
            g.drawImage(boreasHeadImage, 135, 0 - (bossHeadFrame * 21), Graphics.LEFT | Graphics.TOP);
        }
        else
        {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(iglooImage, screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
        }
        if (boss != null) boss.draw(g);
        //score and lives
        g.setClip(0, 0, 34, 13);
        g.drawImage(textImage, 0, 0 - (midlet.language * 13), Graphics.LEFT | Graphics.TOP);
        g.setClip(93, 0, 34, 13);
        g.drawImage(textImage, 93, -52 - (midlet.language * 13), Graphics.LEFT | Graphics.TOP);
        drawNumber(g, numberImage, 10, score, 36, 3, 9);
        drawNumber(g, numberImage, 10, lives, 122 + ((midlet.language == 3)?-3:0), 3, 2);
        //status panel
        if (showPanel)
        {
            // panelTop is the screen height minus panelHeight plus a quarter of panelBob. Example:
            // on a 208 px area with height 24 and bob 3, 208 - 24 + 0 = 184.
            g.setClip(0, 0, screenWidth, screenHeight);
            // The panel is filled with a partly transparent green, with alpha 0xC0.
            dg.setARGBColor(0xC0009000);
            int panelTop = screenHeight - panelHeight + (panelBob >> 2);
            g.fillRect(0, panelTop, screenWidth, 25);
            g.setColor(0x00b000);
            g.drawLine(0, panelTop, screenWidth, panelTop);
            for (int i = 0; i < 3; i++)
            {
                if (dropY[i] < screenHeight)
                {
                    // An item that has risen above the panel top is clipped at that top, so it
                    // seems to come out of the panel.
                    if (dropY[i] < panelTop)
                        g.setClip(50 * i + dropOffsets[i], panelTop, 8, 8 - (panelTop - dropY[i])); //cut off at the top of the panel
                    else
                        g.setClip(50 * i + dropOffsets[i], dropY[i], 8, 8);
                    g.drawImage(miscImage, 50 * i + dropOffsets[i], dropY[i] - ((dropOffsets[i] % 2 == 0)?28:36), Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        //die
        if (deathImage != null && (state == 3 || state == 7) && playerY > 175)
        {
            g.setClip(playerX, playerY, 13, 15);
            g.drawImage(deathImage, player.x >> 8, (player.y >> 8) - (player.frame * 15), Graphics.LEFT | Graphics.TOP);
        }
        //snowball
        if (snowballX != -100 && snowballImage != null) 
        {
            g.setClip(snowballX, snowballY >> 8, 20, 20);
            // When the snowball enters the panel band, the next 20 px band of its image is shown.
            g.drawImage(snowballImage, snowballX, (snowballY >> 8) - ((showPanel && (snowballY >> 8) > screenHeight - panelHeight - 20)?20:0), Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        //game complete background
        if (state == 5)
        {
            g.setClip(0, 151, screenWidth, 208);
            g.setColor(0x8E8EC9);
            g.fillRect(0, 151, screenWidth, 208);            
            g.setClip(0, 151, screenWidth, 57);
            g.drawImage(titleImage, 0, 151, Graphics.LEFT | Graphics.TOP);
            g.drawImage(titleImage, 110, 94, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFEEEE);
            g.drawLine(0, 151, screenWidth, 151);
            g.drawLine(0, 207, screenWidth, 207);
        }
        if (gameFont != null) gameFont.draw(g);
        //character switch scene
        if (state == 9)
        {
            g.setClip(0, 55, screenWidth, 101);
            g.setColor(0x8E8EC9);
            g.fillRect(0, 55, screenWidth, 100);
            g.setColor(0xFFEEEE);
            g.drawLine(0, 55, screenWidth, 55);
            g.drawLine(0, 155, screenWidth, 155);
            g.setClip(106, 58, 70, 44);
            g.drawImage(titleImage, 106, -58, Graphics.LEFT | Graphics.TOP);
            g.setClip(1, 97, 70, 57);
            g.drawImage(titleImage, 1, 97 - ((lastWasA)?0:57), Graphics.LEFT | Graphics.TOP);
            if (textFont != null) textFont.draw(g);
        }
        //fill the borders around the play area
        if (offsetX > 0 || offsetY > 0)
        {
            // The translation is undone so the borders outside the play area can be filled.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(0x30);
            g.fillRect(0, 0, getWidth(), offsetY + 1);
            g.fillRect(0, offsetY, offsetX, getHeight());
            g.fillRect(getWidth() - offsetX, offsetY, getWidth(), getHeight());
            g.fillRect(offsetX, getHeight() - offsetY, getWidth() - offsetX, getHeight() + 1);
        }
    }
    
    /**
     * Movement and jumps work only in states 2 and 6 while not dazed. The method also skips the
     * switch scene, toggles pause with 0, skips levels with pound in demo mode and quits with 1
     * while paused. tick calls it again with lastKey while keyHeld is set, so a held direction
     * adds 200 units of speed on every tick.
     */
    public final void keyPressed(int key)
    {
        MovingHole mHole = null;
        lastKey = key; //only used for repeat
        int action = getGameAction(key);
        if (state == 2 || state == 6)
        {
            if (dazeTimer == 0) //no control while dazed
            {
                switch(action)
                {
                    case Canvas.RIGHT:
                        if (dazeTimer == 0) player.velocityX += 200;
                        player.flip = 0;
                        break;
                    case Canvas.LEFT:
                        if (dazeTimer == 0) player.velocityX -= 200;
                        player.flip = DirectGraphics.FLIP_HORIZONTAL;
                        break;
                    case Canvas.UP:
                    case Canvas.FIRE:
                        // A jump can start only from standing. With no hole overhead it is a hop
                        // in place.
                        if (player.jumpState == 0 && dazeTimer == 0)
                        {
                            //check if the player is under a hole in the row above
                            boolean overHole = false;
                            if (!holes.isEmpty())
                            {
                                try {
                                    for (mHole = (MovingHole)holes.getFirst(); mHole != null; mHole = (MovingHole)holes.getNext(mHole))
                                    {
                                        if (mHole.row == currentRow + 1)
                                        {
                                            // The player's centre, 7 px in from the left, must lie
                                            // inside the 26 px hole one step ahead of its current
                                            // x. Example: a hole at 50 px moving +2 needs a centre
                                            // between 52 and 78, both exclusive.
                                            if ((player.x >> 8) + playerHitWidth/2 > mHole.posX + mHole.speed 
                                               && (player.x >> 8) + playerHitWidth/2 < mHole.posX + mHole.speed + 26)
                                            {
                                                overHole = true;
                                            }
                                        }
                                    }
                                } catch (Exception e) {}
                            }
                            if (overHole)
                            {
                                int cX = 0;
                                //a stopper on the row above blocks the jump
                                for (int i = 0; i < 4; i++)
                                {
                                    // A stopper on the row above blocks the jump when the player's
                                    // centre is within 4 px left and 8 px right of the stopper's
                                    // x.
                                    if (stopperY[i] > 0 && stopperRow[i] == currentRow + 1)
                                    {
                                        cX = (player.x >> 8) + (player.frameWidth / 2); //center of char
                                        if (cX > stopperX[i] - 4 && cX < stopperX[i] + 8)
                                            overHole = false;
                                    }
                                }
                            }
                            //no jump to the top row near the screen edges
                            if (overHole && currentRow == 5)
                            {
                                if (player.x >> 8 < 15 || player.x >> 8 > 145)
                                    overHole = false;
                            }
                            if (overHole && player.jumpState == 0)
                            {
                                //jump up to the next row
                                currentRow++;
                                showPanel = true;
                                // Only the first climb to each row in a level scores 100 points.
                                if (currentRow > maxRow)
                                {
                                    addScore(100);
                                    maxRow = currentRow;
                                }
                                // The weak gravity lets the jump carry the player up to a floor
                                // raised by 28 px.
                                player.gravity = 80;
                                player.floorY = ((player.floorY >> 8) - 28) << 8;
                                // Each successful jump adds a hole on a random row, up to 7 holes,
                                // and thins the snow by 2 flakes.
                                if (liveHoleCount < 7)
                                {
                                    MovingHole newMovingHole = new MovingHole(this, (byte)0, holeSpeedBase);
                                    holes.addLast(newMovingHole);
                                    liveHoleCount++;
                                    snowflakeCount -= 2;
                                }
                            }
                            else
                            {
                                player.gravity = 600;
                            }
                            player.jumpState = 1;
                            player.velocityY = -1000;
                            // Horizontal speed is quartered at take-off, so a jump loses most of
                            // the run speed.
                            player.velocityX = player.velocityX >> 2;
                        }
                        break;
                }
                // keyHeld is set even for keys with no game action, so tick replays them as well.
                keyHeld = true; //repeated from tick() while held
            }
        }
        else if (state == 9)
        {
            //skip the scene on keypress
            if (stateTimer > 10) stateTimer = 1000;
        }
        //pause or resume the game
        if (key == Canvas.KEY_NUM0 && (state == 2 || paused))
        {
            // Pausing is only offered while playing, on the 0 key. A pause from hiding the
            // screen may come in any state, so 0 resumes in any state.
            if (paused) resume();
            else pause();
            keyHeld = false;
        }
        //demo mode skips levels
        if (demoMode && key == Canvas.KEY_POUND)
        {
            level++;
            state = 1;
            stateTimer = 0;
            startLevel(level);
        }
        //abort to main menu
        if (paused && key == Canvas.KEY_NUM1)
        {
            endGame();
        }
        // Every key press resets the idle countdown.
        idleTimer = 0;
    }
    
    /**
     * Releasing any key stops the repeat, even when another key is still down.
     */
    public final void keyReleased(int key)
    {
        keyHeld = false;
    }
    
    public final void keyRepeated(int key)
    {

    }
    
    /**
     * Example: with scoreAccum at 59900, adding 200 makes 60100, which awards a life and resets
     * the count to 0. The extra 100 is not carried over.
     */
    public final void addScore(int added)
    {
        score += added;
        scoreAccum += added;
        //extra life every 60000 points
        if (scoreAccum >= 60000) 
        {
            scoreAccum = 0;
            lives++;
        }
    }
    
    private int score = 0;
    /**
     * run keeps looping only while this field refers to its own thread. endGame sets it to null
     * and startThread replaces it. It is volatile so the loop thread sees the change.
     */
    private volatile Thread thread = null;
    // variables for STATUS PANEL
    private byte panelBob = 0;
    private byte bobDirection = 1;
    private int panelHeight = 0;
    private boolean showPanel = false;
    
    /**
     * Advances the game one step: snow first, then the state machine. State 0 goes to 1. State 1
     * waits 35 ticks, clears the banner and starts play. State 2 handles falling, daze, movement,
     * the boss, items and the snowball. States 3 and 7 drop the player off screen, then restart
     * the level or end the game. State 6 runs the level end. State 5 rains barrels and ends the
     * game. State 9 shows the switch scene.
     */
    public final void tick()
    {
        MovingHole mHole = null;
        stateTimer++;
        idleTimer++;
        //the weather pattern stuff
        if (snowfield != null)
        {
            // One flake is added per tick while below the target, so thinning or refilling the
            // snow happens gradually.
            if (snowfield.particleCount > 0) snowfield.update();
            if (snowfield.particleCount < snowflakeCount)
            {
                //spawn above the screen if in its width, else anywhere beside it
                int randX = -150 + HttpHelper.nextScaled(150 + screenWidth);
                int randY = 0;
                if (randX >= 0 && randX <= screenWidth) randY -= HttpHelper.nextScaled(50);
                else randY = HttpHelper.nextScaled(screenHeight) - 20;
                snowfield.emit(randX << 8, randY << 8, HttpHelper.nextScaled(5));
            }
        }
        switch (state)
        {
            case 0: //starting
                state = 1;
                stateTimer = 0;
                break;
            
            case 1: //level preparing
                if (stateTimer > 35)
                {
                    state = 2;
                    if (gameFont != null) gameFont.clear();
                }
                break;
                
            case 2: //game playing
                //falling back through a hole
                if (player.jumpState != 1 && player.floorY - player.y < 900)
                {
                    if (!holes.isEmpty())
                    {
                        try {
                            for (mHole = (MovingHole)holes.getFirst(); mHole != null; mHole = (MovingHole)holes.getNext(mHole))
                            {
                                // The player's 14 px hit span must lie inside the hole's 26 px,
                                // with 2 px of margin on each side.
                                if (mHole.row == currentRow && player.x >> 8 > mHole.posX - 2 && (player.x >> 8) + playerHitWidth < mHole.posX + 26 + 2)
                                {
                                    boolean hitsTrap = false;
                                    //a stopper on the row below holds the player up
                                    for (int i = 0; i < 4; i++)
                                    {
                                        // A stopper on the row below, within 4 px left and 8 px
                                        // right of the player's centre, stops the fall through
                                        // this hole.
                                        if (stopperY[i] > 0 && stopperRow[i] == currentRow - 1)
                                        {
                                            int cX = (player.x >> 8) + (player.frameWidth / 2); //center of char
                                            if (cX > stopperX[i] - 4 && cX < stopperX[i] + 8)
                                                hitsTrap = true;                                            
                                        }
                                    }
                                    if (!hitsTrap)
                                    {
                                        // The floor drops 28 px, and jumpState 2 marks the fall so
                                        // the next fall test waits until landing.
                                        player.floorY = ((player.floorY >> 8) + 28) << 8;
                                        player.jumpState = 2;
                                        player.animMode = 0;
                                        player.frame = 9;
                                        player.velocityX = 0;
                                        player.gravity = 600;
                                        currentRow--;
                                        // Falling from a higher row only dazes. Falling through a
                                        // hole in row 1 reaches row 0 and costs a life.
                                        if (currentRow > 0)
                                        {
                                            dazeTimer = recoveryTime;
                                            // Leaving the loop after the first matching hole keeps
                                            // one fall from being counted twice.
                                            break;
                                        }
                                        //fell off the bottom row, lose a life
                                        lives--;
                                        stateTimer = 0;
                                        player.frame = 0;
                                        player.minFrame = 0;
                                        player.maxFrame = 2;
                                        player.animMode = 1;
                                        player.gravity = 800;
                                        // The banner shows try again or game over. state 3
                                        // restarts the level after 40 ticks, and state 7 ends the
                                        // game after 30.
                                        if (lives > 0) 
                                        {
                                            state = 3;
                                            gameFont.addTextAligned(12, 70, screenWidth - 10, 50, strings[5][midlet.language] + "\n", false, (byte) 2);
                                        }
                                        else 
                                        {
                                            state = 7;
                                            gameFont.addTextAligned(12, 70, screenWidth - 10, 50, strings[6][midlet.language] + "\n", false, (byte) 2);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
                //dazed status
                if (player.jumpState == 0 && player.animMode == 0)
                {
                    if (dazeTimer > 0)
                    {
                        dazeTimer--;
                        player.frame = 8;
                        for (int i = 0; i < 4; i++)
                        {
                            swayOffsets[i] += swaySpeeds[i];
                            if (swayOffsets[i] > 14) swaySpeeds[i] = -2;
                            else if (swayOffsets[i] < 0) swaySpeeds[i] = 2;
                        }
                    }
                    else
                    {
                        player.frame = 0;
                        player.minFrame = 0;
                        player.maxFrame = 7;
                        player.gravity = 600;            
                        player.animMode = 3;
                        dazeTimer = 0;
                    }
                }
                //player character
                if (player != null)
                {
                    player.update();
                    // A standing player shows frame 0 unless dazed.
                    if (player.velocityX == 0)
                    {
                        player.animating = false;
                        if (dazeTimer == 0) 
                            player.frame = 0;
                    }
                    else player.animating = true;
                    int playerX = player.x >> 8;
                    // Below the top row the player wraps to the other side once more than 21 px
                    // off screen.
                    if (currentRow != 6)
                    {
                        //wrap around the screen sides
                        if (playerX > screenWidth + 21)
                            player.x = -20 << 8;
                        if (playerX < -21)
                            player.x = (screenWidth + 20) << 8;
                    }
                    else 
                    {
                        //top row reached: level complete at the igloo
                        if (currentRow == 6 && (state != 6 || state != 5))
                        {
                            // The top row ends the level once the player walks past x 150. On
                            // levels 14 and 28 it ends as soon as the row is reached.
                            if (playerX > 150 || level == 14 || level == 28)
                            {
                                boss = null;
                                dazeTimer = 0;
                                keyHeld = false;
                                state = 6;
                                stateTimer = 0;
                                if (gameFont != null)
                                    gameFont.addTextAligned(12, 67, screenWidth - 10, 50, strings[0][midlet.language] + " " + level + "\n" + strings[4][midlet.language] + "\n", false, (byte) 2);
                            }
                        }
                        // The top row has a wall at 15 px on the left.
                        if (playerX < 15)
                        {
                            player.velocityX = 50;
                            player.x = 16 << 8;
                        }
                    }
                    //stoppers are solid
                    for (int i = 0; i < 4; i++)
                    {                        
                        if (stopperY[i] > 0 && stopperRow[i] == currentRow)
                        {
                            // An overlapping stopper pushes the player out to the side their
                            // centre is nearer to, with a speed of 200 away from it.
                            if (playerX + player.frameWidth - 2 > stopperX[i] && playerX < stopperX[i] + 8)
                            {
                                if (playerX + (player.frameWidth / 2) < stopperX[i] + 4)
                                {
                                    player.velocityX = -200;
                                    player.x = (stopperX[i] - player.frameWidth) << 8;
                                }
                                else
                                {
                                    player.velocityX = +200;
                                    player.x = (stopperX[i] + 8) << 8;
                                }
                            }
                        }
                    }
                }
                updateBoss();
                updateWeather();
                //spawn a bonus item now and then
                if (stateTimer % 600 == 0 && state != 6)
                {
                    currentEnemy = new Enemy(this, (byte)(1 + HttpHelper.nextScaled(5)), false, -1, -1, -1);
                    enemies.addLast(currentEnemy);
                    bonusCount++;
                }
                //snowball pattern
                if (stateTimer % throwInterval == 0 && state != 6)
                    aimSnowball();
                else
                    updateSnowball();
                if (keyHeld) keyPressed(lastKey);
                break;
                
            case 3: //lost a life, the player falls off the screen
                if (player != null) 
                {
                    // Vertical speed starts at 1000 and loses 32 units per tick, so the player
                    // rises for about 31 ticks and then falls off the screen.
                    player.velocityY = 1000 - (stateTimer << 5);
                    player.velocityX = 0;
                    player.update();
                }
                updateWeather();
                // After 40 ticks the same level restarts. The life has already been taken.
                if (stateTimer > 40)
                {
                    state = 1;
                    stateTimer = 0;
                    gameFont.clear();
                    startLevel(level);
                }
                break;
                
            case 5: //game complete
                // Completing the game adds 100 points on every tick of this state.
                score += 100;
                // Up to 17 barrels launch from the top centre during the first 240 ticks, on rows
                // 2 to 5 with random drift.
                if (barrelCount < 17 && stateTimer < 240)
                {
                    currentEnemy = new Enemy(this, (byte)(2 + HttpHelper.nextScaled(4)), true, (screenWidth / 2) << 8, -2000, HttpHelper.nextScaled(40) + 20);
                    currentEnemy.driftX = HttpHelper.nextScaled(1000) - 500;
                    enemies.addLast(currentEnemy);
                    barrelCount++;
                }
                updateWeather();
                updateSnowball();
                if (stateTimer > 300) endGame();
                break;
                
            case 6: //level complete
                // One item every 10 ticks, up to 6, all landing on the top row where the player
                // stands.
                if (bonusCount < 6 && stateTimer < 220 && stateTimer % 10 == 0)
                {
                    currentEnemy = new Enemy(this, (byte)6, false, -1, -1, -1);
                    enemies.addLast(currentEnemy);
                    bonusCount++;
                }
                updateWeather();
                updateSnowball();
                if (player != null)
                {
                    player.update();
                    if (player.velocityX == 0)
                    {
                        player.animating = false;
                        if (dazeTimer == 0) 
                            player.frame = 0;
                    }
                    else player.animating = true;
                    // On the top row the player bounces back from 10 px short of the right edge.
                    if (player.x >> 8 > screenWidth - 10)
                    {
                        player.x = (screenWidth - 10) << 8;
                        player.velocityX = -3000;
                    }
                    else if (player.x >> 8 < 15)
                    {
                        player.velocityX = 50;
                        player.x = 16 << 8;
                    }
                }
                if (keyHeld) keyPressed(lastKey);
                // At tick 225 every item is set to expire within 2 ticks and the banner is
                // cleared.
                if (stateTimer == 225)
                {
                    //let all items expire
                    if (!enemies.isEmpty())
                    {
                        try {
                            currentEnemy = (Enemy)enemies.getFirst();
                            for (;currentEnemy != null; currentEnemy = (Enemy)enemies.getNext(currentEnemy))
                            {
                                currentEnemy.lifetime = 2;
                            }
                        } catch (Exception e) {}
                    }
                    gameFont.clear();
                }
                //walk into the igloo
                if (stateTimer > 230 && level != 14 && level != 28)
                {
                    player.velocityX = player.maxVelocityX;
                    player.flip = 0;
                }
                //next level, character switch or game complete
                if (stateTimer > 290)
                {
                    level++;
                    stateTimer = 0;
                    // After level 14 the switch scene starts, and the character's frame size and
                    // sprite sheet are replaced for the second half.
                    if (level == 15)
                    {
                        state = 9;
                        textFont.clear();
                        textFont.addText(2, 56, 127, 45, strings[7][midlet.language], false);
                        textFont.addText(80, 103, 76, 30, strings[8][midlet.language] + ((playingA)?" Jady, ":" Jade, ") + strings[9][midlet.language], false);
                        lastWasA = playingA;
                        playingA = !playingA;
                        if (playingA)
                        {
                            player.frameWidth = 13;
                            player.frameHeight = 18;
                        }
                        else
                        {
                            player.frameWidth = 16;
                            player.frameHeight = 18;
                        }
                        player.frames = new Image[1];
                        try {
                            if (playingA)
                                player.frames[0] = Image.createImage("/JBJ/JBJ_Series60/player_a_sprites.png");
                            else
                                player.frames[0] = Image.createImage("/JBJ/JBJ_Series60/player_b_sprites.png");
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    else if (level == 29)
                    {
                        level--;
                        state = 5;
                        finished = true;
                        gameFont.addTextAligned(12, 39, screenWidth - 10, 150, strings[13][midlet.language] + "\n" +
                                                strings[14][midlet.language] + "\n\n" +
                                                strings[15][midlet.language] + "\n", false, (byte) 2);
                    }
                    else state = 1;
                    // Level 15 is set up here too, so play resumes straight after the switch
                    // scene. The game complete state sets up no level.
                    if (state != 5) startLevel(level);
                }
                break;
                
            case 7: //game over
                if (player != null) 
                {
                    player.velocityY = 1000 - (stateTimer << 5);
                    player.velocityX = 0;
                    player.update();
                }
                updateWeather();
                if (stateTimer > 30) endGame();
                break;
            case 9: //ends on timeout too
                // The scene ends after 300 ticks, or at once after a key press past tick 10 sets
                // the timer to 1000.
                if (stateTimer > 300)
                {
                    keyHeld = false;
                    state = 1;
                    stateTimer = 0;
                }
                break;
                
            default:
                break;
        }
    }
    
    //utility functions
    public final void resetSpeed()
    {
        // The snowball is parked above the screen. The throw interval is 25 times the larger of 15
        // and 30 minus twice the level. Level 3 gives 24 × 25 = 600 ticks, and level 8 or above,
        // or fast mode, gives 15 × 25 = 375.
        snowballX = -100;
        snowballY = -40 << 8;
        snowballVelY = 256;
        snowballAccel = 256;
        //throws come faster on later levels
        int interval = 1;
        if (!fastMode) interval = 30 - (level * 2);
        if (interval < 15) interval = 15;
        throwInterval = 25 * interval;
    }
    
    /**
     * The snowball drops throwInterval / 15 px left of the player. That is 40 px at 600 ticks and
     * 25 px at 375.
     */
    public final void aimSnowball()
    {
        //drop the snowball a little behind the player's position
        snowballX = player.x >> 8;
        snowballX -= (throwInterval / 15);
    }
    
    public final void updateSnowball()
    {
        // Nothing moves until aimSnowball sets a real x. Falling below the screen calls
        // resetSpeed, which parks the snowball and recomputes the interval.
        if (snowballX > -100) 
        {
            // snowballVelY is added to snowballY and grows by snowballAccel each tick, so the drop
            // speeds up by 1 px per tick.
            snowballY += snowballVelY;
            snowballVelY += snowballAccel;
            // 5 << 10 is 20 px in fixed point, so the player's top must lie within the snowball's
            // 20 px height. The shift binds after the addition, so snowballX + 20 << 8 is the
            // right edge in fixed point.
            if (player.y >= snowballY && player.y < snowballY + (5 << 10) && player.x + (player.frameWidth << 8) >= snowballX << 8 && player.x < snowballX + 20 << 8)
            {
                //player hit, gets dazed
                player.animMode = 0;
                dazeTimer = recoveryTime;
            }
            if (snowballY >> 8 > screenHeight) resetSpeed();
        }
    }
    
    /**
     * While the panel shows, this animates the panel, the corner barrel and the rising items. It
     * then handles the wind, the boss head and the idle trigger. tick calls it in states 2, 3, 5,
     * 6 and 7, so the wind keeps changing during level ends and deaths.
     */
    public final void updateWeather()
    {
        byte speed = 0;
        
        //update status panel
        if (showPanel)
        {
            // The panel slides up 1 px per tick to 24 px while playing. During the level end it
            // slides down and then hides.
            if (state != 6)
            {
                if (panelHeight < 24) panelHeight++;
            }
            else
            {
                if (panelHeight > 0) panelHeight--;
                else showPanel = false;
            }
            if (bobDirection == 1)
            {
                panelBob ++;
                if (panelBob > 3) bobDirection = 0;
            }
            else
            {
                panelBob --;
                if (panelBob < -3) bobDirection = 1;
            }
            if (barrelTimer != -1)
            {
                barrelTimer ++;
                if (barrelTimer > 8) barrelTimer = -1;
            }
            for (int i = 0; i < 3; i++)
            {
                // Items with an even offset rise 1 px per tick and odd ones 2 px. Each restarts
                // below the screen with a new offset once 30 px above the bottom.
                speed = (byte)((dropOffsets[i] % 2 == 0)?1:2);
                dropY[i] -= speed;
                if (dropY[i] < screenHeight - 30)
                {
                    dropY[i] = screenHeight + HttpHelper.nextScaled(30);
                    dropOffsets[i] = (byte)HttpHelper.nextScaled(58);
                }
            }
        }
        //change the wind now and then, else let it calm down
        if (stateTimer % 200 == 0)
        {
            snowfield.wind = 500 + HttpHelper.nextScaled(1000);
            if (HttpHelper.nextScaled(2) == 0) snowfield.wind = -snowfield.wind;
            snowfield.windSpread = HttpHelper.nextScaled(600) - 300;
        }
        else if (snowfield.wind > 100)
            snowfield.wind -= 20;
        else if (snowfield.wind < -100)
            snowfield.wind += 20;
        //animate the boss head on the last level of each half
        if ((level == 14  || level == 28) && stateTimer % 3 == 0)
        {
            bossHeadFrame = (byte)HttpHelper.nextScaled(5);
        }
        //start the idle animation
        if (idleTimer > 80)
        {
            flashTimer = 0;
            idleTimer = -5;
        }
    }
    
    public final void updateBoss()
    {
        // bossRow holds the row the boss is on, 1 to 6. It is compared with currentRow for
        // hits.
        if (bossType != 0 && boss != null) 
        {
            boss.update();
            switch (bossType)
            {
                case 1: //runs left, drops a row when it wraps
                    if (bossWaiting)
                    {
                        bossTimer--;
                        if (bossTimer < 1)
                        {
                            bossWaiting = false;
                            boss.velocityX = -boss.maxVelocityX;
                            boss.animMode = 5;
                            boss.frame = 1;
                        }
                    }
                    else
                    {
                        // Leaving the left edge brings the boss back at the right edge one row
                        // lower. From row 1 it returns to row 5 at floorY.
                        if (boss.x >> 8 < -boss.frameWidth)
                        {
                            boss.x = screenWidth << 8;
                            if (bossRow > 1)
                            {
                                boss.y += 28 << 8;
                                bossRow--;
                            }
                            else
                            {
                                boss.y = boss.floorY;
                                bossRow = 5;
                            }
                        }
                        // An aggressive boss may stop at random for 20 or more ticks, showing
                        // frame 0.
                        if (bossAggressive && HttpHelper.nextScaled(500) == 1)
                        {
                            bossWaiting = true;
                            bossTimer = 20 + HttpHelper.nextScaled(50);
                            boss.frame = 0;
                            boss.animMode = 0;
                            boss.velocityX = 0;
                        }
                    }
                    break;
                
                case 2: //runs right, climbs a row when it wraps
                    if (bossWaiting)
                    {
                        bossTimer--;
                        if (bossTimer < 1)
                        {
                            bossWaiting = false;
                            boss.velocityX = boss.maxVelocityX;
                            boss.animMode = 5;
                            boss.frame = 1;
                        }
                    }
                    else
                    {
                        // The mirror of type 1: leaving the right edge brings the boss back on the
                        // left one row higher, and from row 5 it returns to row 1 at floorY.
                        if (boss.x >> 8 > screenWidth + boss.frameWidth)
                        {
                            boss.x = -boss.frameWidth << 8;
                            if (bossRow < 5)
                            {
                                boss.y -= 28 << 8;
                                bossRow++;
                            }
                            else
                            {
                                boss.y = boss.floorY;
                                bossRow = 1;
                            }
                        }
                        if (bossAggressive && HttpHelper.nextScaled(500) == 1)
                        {
                            bossWaiting = true;
                            bossTimer = 20 + HttpHelper.nextScaled(50);
                            boss.frame = 0;
                            boss.animMode = 0;
                            boss.velocityX = 0;
                        }
                    }
                    break;
                    
                case 3: //hovers and dives
                    if (bossWaiting)
                    {
                        //dive down to the floor, then rise back up
                        if (boss.y >= boss.floorY) boss.velocityY = -boss.maxVelocityY;
                        else if (boss.y >> 8 <= 4)
                        {
                            bossWaiting = false;
                            boss.velocityX = boss.maxVelocityX;
                            boss.velocityY = 0;
                        }
                        //row the boss is currently in
                        bossRow = (byte)(6 - ((boss.y >> 8) / 28));
                    }
                    else
                    {
                        // While hovering, the boss turns between 25 px and 70 px short of the
                        // right edge.
                        if (boss.x >> 8 > screenWidth - 70) boss.velocityX = -boss.maxVelocityX;
                        else if (boss.x >> 8 < 25) boss.velocityX = boss.maxVelocityX;
                        if (bossAggressive && HttpHelper.nextScaled(350) == 1)
                        {
                            bossWaiting = true;
                            bossTimer = 0;
                            boss.velocityX = 0;
                            boss.velocityY = boss.maxVelocityY;
                        }
                    }
                    break;
                    
                case 4: //zigzags down the rows
                    boolean turnAround = false;
                    // Even rows move right and odd rows move left. Each edge turn drops one row,
                    // and past row 1 the boss restarts on row 5 at the right edge.
                    if (bossRow % 2 == 0) //moving right
                    {
                        if (boss.x >> 8 > screenWidth)
                        {
                            boss.velocityX = -boss.maxVelocityX;
                            boss.flip = DirectGraphics.FLIP_HORIZONTAL;
                            turnAround = true;
                        }
                    }
                    else
                    {
                        if (boss.x >> 8 < -boss.frameWidth)
                        {
                            boss.velocityX = boss.maxVelocityX;
                            boss.flip = 0;
                            turnAround = true;
                        }
                    }
                    if (turnAround)
                    {
                        if (bossRow > 1)
                        {
                            boss.y += 28 << 8;
                            bossRow--;
                            // The break skips the reset to the top row.
                            break;
                        }
                        boss.y = boss.floorY;
                        boss.x = screenWidth << 8;
                        boss.velocityX = -boss.maxVelocityX;
                        boss.flip = DirectGraphics.FLIP_HORIZONTAL;
                        bossRow = 5;
                    }
                    break;
                    
                case 5: //wanders both ways
                    // The timer counts down on every tick, so after a wait the boss moves for at
                    // least 40 ticks before it can wait again.
                    bossTimer--;
                    if (bossWaiting)
                    {
                        if (bossTimer < 1)
                        {
                            bossWaiting = false;
                            if (HttpHelper.nextScaled(2) == 0) boss.velocityX = -boss.maxVelocityX;
                            else boss.velocityX = boss.maxVelocityX;
                            boss.animMode = 3;
                            bossTimer = 40;
                        }
                    }
                    else
                    {
                        if (boss.velocityX < 0 && boss.x >> 8 < -boss.frameWidth)
                        {
                            boss.x = screenWidth << 8;
                            if (bossRow > 1)
                            {
                                boss.y += 28 << 8;
                                bossRow--;
                            }
                            else
                            {
                                boss.y = boss.floorY;
                                bossRow = 5;
                            }
                        }
                        else if (boss.velocityX > 0 && boss.x >> 8 > screenWidth)
                        {
                            boss.x = -boss.frameWidth << 8;
                            if (bossRow < 5)
                            {
                                boss.y -= 28 << 8;
                                bossRow++;
                            }
                            else
                            {
                                // 28672 is 112 px in fixed point. With floorY at 40 px this puts
                                // the boss at 152 px for row 1.
                                boss.y = boss.floorY + 28672;
                                bossRow = 1;
                            }
                        }
                        if (bossAggressive && bossTimer < 0 && HttpHelper.nextScaled(200) < 5)
                        {
                            bossWaiting = true;
                            bossTimer = 20 + HttpHelper.nextScaled(50);
                            boss.frame = 4;
                            boss.animMode = 0;
                            boss.velocityX = 0;
                        }
                    }
                    break;
                    
                case 6: //sled that drops barrels
                    if (bossWaiting)
                    {
                        bossTimer--;
                        if (bossTimer < 1)
                        {
                            bossWaiting = false;
                            boss.velocityX = -boss.maxVelocityX;
                            boss.animMode = 3;
                        }
                    }
                    else
                    {
                        // Leaving the left edge brings the sled back at the right edge, where it
                        // waits 20 or more ticks.
                        if (boss.x >> 8 < -boss.frameWidth)
                        {
                            //wrap around and wait a while
                            boss.x = screenWidth << 8;
                            bossWaiting = true;
                            bossTimer = 20 + HttpHelper.nextScaled(50);
                            boss.animMode = 0;
                            boss.velocityX = 0;
                            break;
                        }
                        // Barrels drop at random, only while fewer than 10 exist and the sled is
                        // between 15 px and 60 px short of the right edge. Each starts about 31 px
                        // right of and 8 px above the sled's position, aimed at a random row from
                        // 1 to 5.
                        if (HttpHelper.nextScaled(100) < 2 && barrelCount < 10 && boss.x >> 8 > 15 && boss.x >> 8 < screenWidth - 60)
                        {
                            currentEnemy = new Enemy(this, (byte)(1 + HttpHelper.nextScaled(5)), true, boss.x + 8000, boss.y - 2000, -1);
                            enemies.addLast(currentEnemy);
                            barrelCount++;
                        }
                    }
                    break;
                    
                default:
                    break;
            }
            //boss hits the player on the same row
            if (bossRow == currentRow)
            {
                // The hit test uses full fixed-point edges of both frames, so touching edges count
                // as a hit.
                if (player.x + (player.frameWidth << 8) >= boss.x && player.x < boss.x + (boss.frameWidth << 8))
                {
                    player.animMode = 0;
                    dazeTimer = recoveryTime;
                }
            }
        }
    }
    
    public final void setupBoss(int level)
    {
        // Levels 1 and 2, and any level not listed, have no boss. Each pattern mostly repeats 12
        // levels later in the second half, for example 3 and 15.
        try {
        bossType = 0;
        bossRow = 0;
        boss = null;
        switch (level)
        {
            // Type 1 wolf on row 5. It starts waiting with a zero timer, so it begins running on
            // the first update.
            case 3: case 15:
                bossType = 1;
                boss = new Sprite();
                boss.visible = false;
                boss.animating = true;
                boss.x = screenWidth << 8;
                boss.y = 49 << 8;
                boss.velocityX = -450;
                boss.velocityY = 0;
                boss.maxVelocityX = Math.abs(boss.velocityX);
                boss.dragX = 0;
                boss.floorY = boss.y;
                boss.animDelay = 2;
                boss.frame = 1;
                boss.minFrame = 1;
                boss.maxFrame = 3;
                boss.frameHeight = 16;
                boss.frameWidth = 32;
                boss.animMode = 5;
                boss.animRate = 20;
                boss.flip = 0;
                boss.frames = new Image[1];
                boss.frames[0] = Image.createImage("/JBJ/JBJ_Series60/game_wolf.png");
                bossRow = 5;
                bossWaiting = true;
                bossAggressive = true;
                bossTimer = 0;
                break;
                
            // A non-aggressive type 1 walker on row 5 that never stops.
            case 4: case 16:
                bossType = 1;
                boss = new Sprite();
                boss.visible = false;
                boss.animating = true;
                boss.x = screenWidth << 8;
                boss.y = 38 << 8;
                boss.velocityX = -400;
                boss.velocityY = 0;
                boss.maxVelocityX = Math.abs(boss.velocityX);
                boss.dragX = 0;
                boss.floorY = boss.y;
                boss.animDelay = 2;
                boss.frame = 0;
                boss.minFrame = 0;
                boss.maxFrame = 3;
                boss.frameHeight = 28;
                boss.frameWidth = 26;
                boss.animMode = 3;
                boss.animRate = 20;
                boss.flip = 0;
                boss.frames = new Image[1];
                boss.frames[0] = Image.createImage("/JBJ/JBJ_Series60/game_walker.png");
                bossRow = 5;
                bossWaiting = false;
                bossAggressive = false;
                bossTimer = 0;
                break;
        
            // A type 2 wolf entering from the left on row 1, facing right.
            case 5: case 17:
                bossType = 2;
                boss = new Sprite();
                boss.visible = false;
                boss.animating = true;
                boss.x = -32 << 8;
                boss.y = 161 << 8;
                boss.velocityX = 450;
                boss.velocityY = 0;
                boss.maxVelocityX = Math.abs(boss.velocityX);
                boss.dragX = 0;
                boss.floorY = boss.y;
                boss.animDelay = 2;
                boss.frame = 1;
                boss.minFrame = 1;
                boss.maxFrame = 3;
                boss.frameHeight = 16;
                boss.frameWidth = 32;
                boss.animMode = 5;
                boss.animRate = 20;
                boss.flip = DirectGraphics.FLIP_HORIZONTAL;
                boss.frames = new Image[1];
                boss.frames[0] = Image.createImage("/JBJ/JBJ_Series60/game_wolf.png");
                bossRow = 1;
                bossWaiting = true;
                bossAggressive = true;
                bossTimer = 0;
                break;
                
            // Type 3 hover starting at y 4 px. Its start in the waiting state ends on the first
            // update, because it is already at the top. It dives faster after level 6.
            case 6: case 9: case 18: case 21:
                bossType = 3;
                boss = new Sprite();
                boss.visible = false;
                boss.animating = true;
                boss.x = screenWidth << 8;
                boss.y = 4 << 8;
                boss.velocityX = -400;
                boss.velocityY = 0;
                boss.maxVelocityX = Math.abs(boss.velocityX);
                boss.maxVelocityY = (level > 6)?600:400;
                boss.dragX = 0;
                boss.floorY = 150 << 8;
                boss.animDelay = 2;
                boss.frame = 0;
                boss.minFrame = 0;
                boss.maxFrame = 3;
                boss.frameHeight = 36;
                boss.frameWidth = 39;
                boss.animMode = 5;
                boss.animRate = 20;
                boss.flip = 0;
                boss.frames = new Image[1];
                boss.frames[0] = Image.createImage("/JBJ/JBJ_Series60/game_hover.png");
                bossRow = 1;
                bossWaiting = true;
                bossAggressive = true;
                bossTimer = 0;
                break;
                
            // A non-aggressive type 2 walker on row 1 that never stops.
            case 7: case 19:
                bossType = 2;
                boss = new Sprite();
                boss.visible = false;
                boss.animating = true;
                boss.x = -32 << 8;
                boss.y = 150 << 8;
                boss.velocityX = 400;
                boss.velocityY = 0;
                boss.maxVelocityX = Math.abs(boss.velocityX);
                boss.dragX = 0;
                boss.floorY = boss.y;
                boss.animDelay = 2;
                boss.frame = 0;
                boss.minFrame = 0;
                boss.maxFrame = 3;
                boss.frameHeight = 28;
                boss.frameWidth = 26;
                boss.animMode = 3;
                boss.animRate = 20;
                boss.flip = DirectGraphics.FLIP_HORIZONTAL;
                boss.frames = new Image[1];
                boss.frames[0] = Image.createImage("/JBJ/JBJ_Series60/game_walker.png");
                bossRow = 1;
                bossWaiting = false;
                bossAggressive = false;
                bossTimer = 0;
                break;
                
            // Type 4 zigzag flyer starting on row 5 at the right edge, moving left.
            case 8: case 11: case 20: case 23:
                bossType = 4;
                boss = new Sprite();
                boss.visible = false;
                boss.animating = true;
                boss.x = screenWidth << 8;
                boss.y = 40 << 8;
                boss.velocityX = -800;
                boss.velocityY = 0;
                boss.maxVelocityX = Math.abs(boss.velocityX);
                boss.dragX = 0;
                boss.floorY = boss.y;
                boss.animDelay = 1;
                boss.frame = 0;
                boss.minFrame = 0;
                boss.maxFrame = 4;
                boss.frameHeight = 21;
                boss.frameWidth = 27;
                boss.animMode = 3;
                boss.animRate = 20;
                boss.flip = DirectGraphics.FLIP_HORIZONTAL;
                boss.frames = new Image[1];
                boss.frames[0] = Image.createImage("/JBJ/JBJ_Series60/game_flyer.png");
                bossRow = 5;
                bossWaiting = false;
                bossAggressive = false;
                bossTimer = 0;
                break;
            
            // Type 5 climber starting on row 5 at the right edge.
            case 10: case 13: case 22: case 25: case 27:
                bossType = 5;
                boss = new Sprite();
                boss.visible = false;
                boss.animating = true;
                boss.x = screenWidth << 8;
                boss.y = 40 << 8; 
                boss.velocityX = -800;
                boss.velocityY = 0;
                boss.maxVelocityX = Math.abs(boss.velocityX);
                boss.dragX = 0;
                boss.floorY = boss.y;
                boss.animDelay = 0;
                boss.frame = 0;
                boss.minFrame = 0;
                boss.maxFrame = 9;
                boss.frameHeight = 24;
                boss.frameWidth = 29;
                boss.animMode = 3;
                boss.animRate = 20;
                boss.flip = 0;
                boss.frames = new Image[1];
                boss.frames[0] = Image.createImage("/JBJ/JBJ_Series60/game_climber.png");
                bossRow = 5;
                bossWaiting = false;
                bossAggressive = true;
                bossTimer = 0;
                break;
            
            // Type 6 sled on row 6, the top row, so it only hits a player who has reached the top.
            case 12: case 14: case 24: case 26: case 28:
                bossType = 6;
                boss = new Sprite();
                boss.visible = false;
                boss.animating = true;
                boss.x = screenWidth << 8;
                boss.y = 20 << 8;
                boss.velocityX = -600;
                boss.velocityY = 0;
                boss.maxVelocityX = Math.abs(boss.velocityX);
                boss.dragX = 0;
                boss.floorY = boss.y;
                boss.animDelay = 1;
                boss.frame = 0;
                boss.minFrame = 0;
                boss.maxFrame = 2;
                boss.frameHeight = 18;
                boss.frameWidth = 47;
                boss.animMode = 3;
                boss.animRate = 20;
                boss.flip = 0;
                boss.frames = new Image[1];
                boss.frames[0] = Image.createImage("/JBJ/JBJ_Series60/game_sled.png");
                bossRow = 6;
                bossWaiting = false;
                bossAggressive = true;
                bossTimer = 0;
                break;
        }
        } catch (Exception e) { e.printStackTrace(); }
    }
    
    public final void run()
    {
        // The loop thread's body. It ticks when shown and not paused, repaints when shown, and
        // waits so each pass takes about 50 ms, giving about 20 ticks a second.
        Thread thisThread = Thread.currentThread();

        try
        {
            while (thisThread == thread)
            {
                long startTime = System.currentTimeMillis();
                if (!paused)
                {
                    if (isShown())
                    {
                        if (!wasShown)
                        {
                            wasShown = true;
                        }
                        tick();
                    }
                    else
                    {
                        // Pausing happens on the change from shown to hidden. While paused the
                        // loop only repaints.
                        if (wasShown)
                        {
                            pause();
                        }
                    }
                }

                if (isShown()) {
                    repaint();
                    // serviceRepaints blocks until paint has run, so paint and the next tick never
                    // overlap.
                    serviceRepaints();
                }

                //about 20 frames per second
                long elapsed = System.currentTimeMillis() - startTime;
                if(elapsed < 50)
                {
                    // wait() needs the monitor. 50 - elapsed is always positive here.
                    synchronized (this)
                    {
                        this.wait(50 - elapsed);
                    }
                }
                else
                {
                    // A pass that took 50 ms or more only yields before the next one.
                    Thread.yield();
                }

            }

        }
        catch (InterruptedException e) {}
    }

    /**
     * Replacing the field makes any earlier loop stop at its next check.
     */
    public final synchronized void startThread()
    {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Clearing thread stops the loop. In demo mode zero score, level 0 and not finished are
     * reported.
     */
    public final synchronized void endGame()
    {
        thread = null;
        midlet.endGame(((demoMode)?0:score), ((demoMode)?0:level), (demoMode)?false:finished);
    }

    /**
     * Shows the pause text with the continue and quit choices. keyPressed handles 0 to resume and
     * 1 to quit.
     */
    public final void pause()
    {
        paused = true;
        gameFont.addTextAligned(12, 39, screenWidth - 10, 150, strings[0][midlet.language] + " " + level + " - " + strings[10][midlet.language] + "\n" +
                                strings[11][midlet.language] + "\n" +
                                strings[12][midlet.language] + "\n" +
                                "\nstudio.example\n", false, (byte) 2);
    }

    /**
     * Leaving the screen pauses the game. Coming back does not resume it, so the player presses 0.
     */
    public final void hideNotify()
    {
        pause();
    }

    public final void showNotify() {}

    /**
     * Resuming clears the pause text as well as the flag.
     */
    public final void resume()
    {
        synchronized (this)
        {
            paused = false;
            gameFont.clear();
        }
    }

    /**
     * Draws without leading zeros, except that the last place always shows.
     */
    public final void drawNumber(Graphics g, Image image, int digitHeight, int num, int x, int y, int places)
    {
        drawNumberFlagged(g, image, digitHeight, num, x, y, places, false);
    }

    /**
     * Splits num into places digits, highest first, and draws each in a column one image-width
     * wide, taking digit d from the band at d × digitHeight. Example: num 305 with 4 places gives
     * digits 0, 3, 0 and 5, and draws 305. The leading zero is skipped, but the inner zero is
     * drawn once drawing has started.
     */
    public final void drawNumberFlagged(Graphics g, Image image, int digitHeight, int num, int x, int y, int places, boolean overrideFirstZeros)
    {
        int[] digits = new int[places];
        boolean rendering = false;
        int cX = x;
        if (image != null)
        {
            try {
            for (int i = 0; i < places; i++)
            {
                digits[i] = num / powersOfTen[places - i - 1];
                num = num - (digits[i] * powersOfTen[places - i - 1]);
                //skip leading zeros unless asked for
                if (overrideFirstZeros || rendering || digits[i] != 0 || i == places - 1)
                {
                    if (!rendering) rendering = true;
                    g.setClip(cX, y, image.getWidth(), digitHeight);
                    g.drawImage(image, cX, y - (digits[i] * digitHeight), Graphics.LEFT | Graphics.TOP);
                    cX += image.getWidth();
                }
            }
            } catch (ArrayIndexOutOfBoundsException e) {}
        }
    }

    public static final int getScreenWidth(IglooCanvas game)
    {
        // These static accessors let Enemy and MovingHole read the play area size, state and hole
        // count.
        return game.screenWidth;
    }

    public static final byte getState(IglooCanvas game)
    {
        return game.state;
    }

    public static final byte getHoleCount(IglooCanvas game)
    {
        return game.liveHoleCount;
    }

    public static final int getScreenHeight(IglooCanvas game)
    {
        return game.screenHeight;
    }
}
