/*
 * Runs the front end shown before play: a wheel menu, a two-box character chooser, high-score,
 * instructions and credits screens, and a sliding loading banner, all drawn in a 176x208 area
 * centered on larger displays. start launches a thread whose run loop calls update and then
 * repaints about every 50 ms. screenState is the switch that paint, update and keyPressed all
 * read. Key presses change screenState and call showScreen, which rebuilds the menu items and the
 * text boxes held by the two BitmapFont objects. After the slide, update calls midlet.startGame
 * with the chosen box and cheat flag on every frame while state 6 lasts.
 */
package unnamed;

import JBJ.JBJ_Series60.JBJ_Midlet;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Title, menu and character-select canvas
public final class BounceCanvas extends FullCanvas implements Runnable {

    /**
     * Supplies the language column, version text and high-score store, and the results, exit and
     * start-game actions this canvas triggers.
     */
    private JBJ_Midlet midlet;
    /**
     * Created lazily by showScreen and set to null by stop; paint and keyPressed check for null,
     * so the next showScreen call rebuilds it.
     */
    private WheelMenu menu;

    // ---- Game/menu state ----
    private volatile Thread gameThread = null;
    private int screenState = 0; // 0=title/menu, 1=character select, 2=high scores, 3=instructions, 4=about, 5=slide in, 6=starting
    /**
     * Incremented once per update; every 150th frame re-rolls the particle wind, and it is zeroed
     * when the loading slide begins.
     */
    private int frameCount = 0;

    // ---- Images ----
    private Image backgroundImage = null;
    private Image titleImage = null;
    private Image characterImage = null;
    private Image arrowImage = null;

    // ---- Character selection fade ----
    private boolean highlightTop = true; // which option box is lit
    /**
     * Colors are packed 0xRRGGBB grays, so adding 0x222222 raises all three channels by 0x22 at
     * once: the lit border goes 0x444444, 0x666666 up to 0xEEEEEE, then overshoots and is clamped
     * to 0xFFFFFF before stepping back down.
     */
    private int fadeMaxColor = 0xFFFFFF;
    private int fadeMinColor = 0x444444;
    private int fadeStep = 0x222222;
    /**
     * Index 0 belongs to the top box and index 1 to the bottom box; these arrays read fadeStep and
     * fadeMinColor, which works because field initializers run in textual order.
     */
    private int[] fadeSteps = {fadeStep, fadeStep};
    private int[] fadeColors = {fadeMinColor, fadeMinColor};

    // ---- Particle effects ----
    private ParticleField particles;
    /**
     * Static, so it is shared by every BounceCanvas; showScreen sets it to 20 by default, 0 on
     * character select and 10 on instructions, and update emits at most one particle per frame
     * until the count is reached.
     */
    private static int particleCount = 20;

    // ---- Cheat code (numpad sequence 1-9-3-7) ----
    private int[] keyHistory = new int[4];
    /**
     * Toggled by update when the key sequence matches, shown as a banner on the menu and passed to
     * midlet.startGame.
     */
    private boolean cheatActive = false;

    // ---- Instructions text scrolling ----
    private int textBoxIndex;
    /**
     * First visible line of the instructions text box, kept between 0 and scrollMax by keyPressed.
     */
    private int scrollPos;
    /**
     * Last allowed first line, the box's line count minus 5; when the text has fewer lines it goes
     * negative, and both scroll keys then leave scrollPos at 0.
     */
    private int scrollMax;
    /**
     * Set by any key on the instructions screen and cleared by keyReleased; while it is set,
     * update replays heldKey every frame, giving auto-repeat at the loop rate.
     */
    private boolean keyHeld = false;
    private int heldKey = 0;

    // ---- Game fonts ----
    private BitmapFont smallFont = null;
    /**
     * Width table handed to BitmapFont with font_bitmap.png; its order must match the glyph order
     * BitmapFont uses for that image.
     */
    private byte[] smallFontWidths = {4,1,2,6,5,8,6,1,2,2,3,5,1,3,1,4,5,3,5,5,5,5,5,5,5,5,1,1,2,4,2,4,8,6,5,5,5,4,4,5,5,1,4,5,4,7,5,6,5,6,5,5,5,5,5,8,5,5,5,2,2,2,3,5,2,4,4,4,4,4,3,4,4,1,2,4,1,7,4,4,4,4,3,4,3,4,4,7,5,4,4,6,6,6,6,6,5,8,5,4,4,4,4,2,2,3,3,1,5,6,6,6,6,6,1,6,5,5,5,5,5,1,5,5,5,5,5,5,5,7,4,4,4,4,4,2,2,3,2,1,4,4,4,4,4,4,5,4,4,4,4,4,4,1,4};
    private BitmapFont gameFont = null;
    /**
     * Width table for game_font.png, used the same way as smallFontWidths.
     */
    private byte[] gameFontWidths = {6,4,7,11,10,15,12,5,7,7,9,10,5,8,4,8,10,7,9,10,10,10,9,9,10,10,4,4,5,9,6,9,15,11,10,10,10,9,9,11,10,4,9,10,9,13,10,10,10,10,10,11,11,10,11,15,10,10,9,5,6,6,6,8,4,8,8,8,7,6,7,8,7,3,7,8,7,10,8,8,8,8,7,8,7,8,8,11,7,8,7,11,11,12,11,11,11,14,10,9,8,9,9,4,4,6,7,1,10,11,11,11,11,11,1,10,10,10,10,10,1,1,9,8,8,8,8,9,8,10,7,6,6,6,6,3,4,4,6,1,8,8,8,8,8,8,10,8,8,8,8,8,1,1,8};

    // ---- Loading slide-in animation ----
    private int slideX = 0;
    /**
     * slideX is in 1/256 pixel units, since paint shifts it right by 8; slideSpeed starts at 5000
     * and update lowers it by 250 each frame, so the banner decelerates.
     */
    private int slideSpeed = 5000;

    // ---- Screen dimensions ----
    private int screenWidth;
    /**
     * Clamped drawing height; layout below uses fixed coordinates that assume at most 176x208.
     */
    private int screenHeight;
    /**
     * Left margin that centers the clamped area horizontally; paint translates by it and fills the
     * margins as borders.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    // ---- Localized strings (languages: EN, FR, DE, SV) ----
    // Index: 0=start, 1=high scores, 2=exit, 3=about, 4=instructions, 5=cheat active, 6=loading, 7=select character, 8=select char desc, 9=jade desc, 10=jady desc, 11=instructions text, 12=credits/version string, 13=language name
    private String[][] menuText = {
        {"Start", "Commencer", "Start", "Start"},
        {"High Scores", "High Scores", "High Scores", "Topplista"},
        {"Exit", "Quitter", "Abbrechen", "Avsluta"},
        {"About", "A propos", "Information", "Om"},
        {"Instructions", "Instructions", "Spielanleitung", "Hjälp"},
        {"Cheat Active", "Cheat Activé", "Cheat aktiviert", "Cheat aktiverad"},
        {"Loading...", "Chargement...", "Laden...", "Laddar..."},
        {"Select Character", "Choix du joueur", "Charakterauswahl", "Välj person"},
        {"Select the character you wish to play with:", "Choisissez le personnage avec lequel vous désirez jouer:", "Wähle den Charakter, den Du spielen möchtest:", "Välj vilken person du önskar att spela:"},
        {"JADE\n\rFast runner, but easily dazed.", "JADE - Court vite, mais facilement KO.", "JADE\n\rSehr schnell, aber leicht betäubt.", "JADE - Springer snabbt men blir lätt bedövad."},
        {"JADY\n\rSlow runner, but wears protection.", "JADY - Court lentement, mais porte une protection.", "JADY\n\rLangsamer, aber mit Schutzhelm.", "JADY - Springer långsamt men bär skydd mot bedövning."},
        {"The evil Boreas has taken over a little far away island enslaving all the inhabitants.\n\nNigel the fox managed to get a message out to his friends Jade and Jady Bounce. Only they can defeat Boreas and free their woodland chums.\n\nGuide the sisters through the moving holes but beware falling back down through them as this will stun the girls for a short while.\n\nWhen you first jump up Boreas will explode a drum of radioactive waste which is deadly to the sisters. Boreas will do everything he can to stop the bounce sisters including throwing giant snowballs at the girls and sending out his robotic army.\n\nEach of the sisters has their own strength. Jade can run quickly and Jadys helmet protects her when she is stunned. To avoid falling down holes or being blocked by frozen barriers the girls can run off the side of a platform and reappear at the other side.\n\nUse your directional controller, or the 4 and 6 keys to move. Use the fire, up or 5 or 2 keys to jump.\n\nThe 0 key will pause the game.",
                                      "Le terrible Boreas s'est emparé d'une île lointaine, réduisant ses habitants à l'esclavage.\n\nNigel le renard réussit par chance à adresser un message à ses amies Jade and Jady Bounce. Elles seuls peuvent battre Boreas et libérer leurs camarades du Pays des Bois.\n\nGuidez l'une des soeurs en sautant à travers les trous en mouvement, mais prenez garde à ne pas y tomber; vous seriez alors étourdie quelques instants.\n\nLorsque vous grimperez au premier étage, Boreas fera exploser un tonneau de déchets radioactifs qui s'avèrent être mortels. Boreas fera tout ce qui est en son pouvoir pour vous stopper, lançant boules de neige géantes et envoyant son armée de robots\n\nChaque soeur possède sa propre capacité. Jade peut courir rapidement, et Jady porte un casque qui réduit son temps d'étourdissement. Pour éviter de tomber dans les trous ou d'être bloquées par des barrières de glace, les filles peuvent traverser l'écran et se retrouver de l'autre côté de la plateforme.\n\nUtilisez votre contrôleur directionnel, ou les touches 4 et 6 pour vous déplacer. Utilisez les touches \"action\", \"haut\", 5 ou 2 pour sauter.\n\nLa touche 0 mettra le jeu en pause.",
                                      "Der böse Boreas hat die Herrschaft über eine kleine Insel an sich gerissen und versklavt alle Bewohner.\n\nNigel der Fuchs konnte noch eine Botschaft an seine Freunde Jade und Jady Bounce absetzen. Nur diese zwei können Boreas aufhalten und ihre Freunde befreien.\n\nSteuere die Schwestern über die beweglichen Abgründe, aber falle nicht hindurch, denn dadurch verlierst Du kostbare Sekunden.\n\nBei deinem ersten Sprung läßt Boreas eine Ladung tödlichen Nuklearmülls explodieren. Boreas wird alles in seiner Macht tun, um die Schwestern zu aufzuhalten. Er schleudert gewaltige Schneebälle und sendet seine Roboterarmee aus.\n\nJede der Schwestern hat ihren eigenen Vor- und Nachteil. Jade bewegt sich schneller, aber Jadys Helm schützt sie bei Betäubung. Um den Abgründen oder den Eisbarrieren auszuweichen, kannst Du die Oberfläche links verlassen und von rechts wieder betreten und umgekehrt.\n\nZur Bewegung benutze den Joystick oder die Tasten 4 und 6. Zum Springen die Tasten Feuer, Up, 5 oder 2.\n\nTaste 0 unterbricht das Spiel.",
                                      "Den onde Boreas har tagit över en liten ö som ligger långt, långt bort och gjort alla invånare till slavar.\n\nRäven Nigel har lyckats skicka ett meddelande till sina kompisar systrarna Jade och Jady Bounce. Bara de kan besegra Boreas och befria sina kompisar på ön.\n\nHjälp systrarna att hoppa genom hål som rör sig. Men akta dig så att de inte ramlar ned i dem för då kan de bli förtrollade en stund.\n\nFörsta gången du hoppar spränger Boreas en farlig trumma. Trumman innehåller radio\u00adaktivt avfall som är dödligt för systrarna Bounce. Boreas kommer att göra allt han kan för att stoppa systrarna Bounce, till exempel att kasta jättestora snöbollar och skicka ut sin robot\u00adarmé.\n\nSystrarna är duktiga på olika saker. Jade kan springa snabbt och Jady har en hjälm som kan skydda henne mot bedövning. För att undvika att ramla ned i hål eller bli blockerade av frysta hinder kan flickorna springa ut på ena sidan och komma tillbaka på andra sidan.\n\nAnvänd styrspaken eller tangenterna 4 och 6 för att förflytta dig. Använd skjuttangenten (fire), upp, 5 eller 2 för att hoppa.\n\nTryck 0 för att pausa spelet."},
        {"Code by Pixelfox\nGraphics by Pixelfox, Moonrake, Starling\nTranslation by Quillon, Ferret, Brambler\nOriginal game by Moonrake\nVersion: ",
         "Code par Pixelfox\nGraphismes par Pixelfox, Moonrake, Starling\nTraduit par Quillon, Ferret, Brambler\nJeu original de Moonrake\nVersion: ",
         "Programmierung: Pixelfox\nGraphik: Pixelfox, Moonrake, Starling\nÜbersetzung: Quillon, Ferret, Brambler\nOriginalversion: Moonrake\nVersion: ",
         "Code by Pixelfox\nGraphics by Pixelfox, Moonrake, Starling\nTranslation by Quillon, Ferret, Brambler\nOriginal game by Moonrake\nVersion: "},
        {"English", "Français", "Deutsch", "Svenska"}
    };

    /**
     * System font for menu labels, the cheat banner and high-score rows, created once for all
     * instances.
     */
    public static final Font titleFont;

    static {
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * screen sets the starting state; only state 0 calls showScreen here, so any other starting
     * state begins with no menu and no text boxes.
     */
    public BounceCanvas(JBJ_Midlet midlet, int screen) {
        this.midlet = midlet;
        screenState = screen;

        // Calculate screen size, clamped to 176x208
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Example: on a 240x320 display the area is 176x208, so offsetX = (240-176)/2 = 32 and
        // offsetY = (320-208)/2 = 56.
        if (screenWidth > 176) screenWidth = 176;
        if (screenHeight > 208) screenHeight = 208;
        if (getWidth() > screenWidth) offsetX = (getWidth() - screenWidth) / 2;
        if (getHeight() > screenHeight) offsetY = (getHeight() - screenHeight) / 2;

        // If any load throws, that image and those after it stay null; paint tests each image for
        // null and skips missing art.
        try {
            backgroundImage = Image.createImage("/JBJ/JBJ_Series60/game_background.png");
            titleImage = Image.createImage("/JBJ/JBJ_Series60/title.png");
            characterImage = Image.createImage("/JBJ/JBJ_Series60/title_characters.png");
            arrowImage = Image.createImage("/JBJ/JBJ_Series60/title_arrows.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize particle effect
        particles = new ParticleField(-100, -30, 100 + getWidth(), 30 + getHeight());
        // Particles here drift with the wind and do not fall.
        particles.applyGravity = false;
        particles.windy = true;

        // Spawn initial particles
        for (int i = 0; i < particleCount; i++) {
            // x is -150 plus HttpHelper.nextScaled(width+150); particles landing over the visible
            // columns start above the top edge, and the rest start beside the screen at a random
            // height less 20.
            int sx = -150 + HttpHelper.nextScaled(getWidth() + 150);
            int sy;
            if (sx >= 0 && sx <= getWidth()) {
                sy = 0 - HttpHelper.nextScaled(50);
            } else {
                sy = HttpHelper.nextScaled(getHeight()) - 20;
            }
            // Coordinates are scaled by 256 with << 8 before being passed to emit.
            particles.emit(sx << 8, sy << 8, HttpHelper.nextScaled(5));
        }

        smallFont = new BitmapFont("/JBJ/JBJ_Series60/font_bitmap.png", smallFontWidths, 13);
        gameFont = new BitmapFont("/JBJ/JBJ_Series60/game_font.png", gameFontWidths, 21);
        // Zero extra spacing between gameFont glyphs; smallFont below gets a 12-pixel line advance
        // for wrapped text.
        gameFont.letterSpacing = 0;
        smallFont.lineAdvance = 12;

        // Only the menu state builds its content at construction; the others are built when a key
        // press reaches them.
        switch (screenState) {
            case 0:
                showScreen(screenState);
                break;
        }
    }

    // ---- Screen layout ----

    public final void showScreen(int screen) {
        // Clears the menu and every text box of both fonts, then adds the content for the given
        // screen; paint draws these boxes each frame until the next call.
        try {
            if (menu == null) {
                // Wheel menu placed 20 pixels in from the sides; the trailing arguments are passed
                // to WheelMenu as is.
                menu = new WheelMenu(20, 60, getWidth() - 40, getHeight() - 40, 40, false);
                menu.showNext = true;
            }
            if (smallFont != null) smallFont.clear();
            if (gameFont != null) gameFont.clear();
            menu.clear();
            // Default particle target, overridden below for character select and instructions.
            particleCount = 20;

            switch (screen) {
                case 0: // Main menu
                    // The ids 1 to 7 are the values that activateSelection switches on and that
                    // updateMenuLabels uses to relabel items.
                    menu.addItem("Start", 1);
                    menu.addItem("High scores", 2);
                    menu.addItem("arcade.example", 3);
                    menu.addItem("Exit", 4);
                    menu.addItem("About", 5);
                    menu.addItem("Instructions", 6);
                    menu.addItem("English", 7);
                    // Replaces the English placeholders with the current language's strings before
                    // the first paint.
                    updateMenuLabels();
                    menu.dimColor = 0x6E6EA9;
                    menu.focusColor = 0xFFFFFF;
                    menu.select(0);
                    break;

                case 1: { // Player select with character descriptions
                    // Titles are centered by measured width: a 80-pixel title gives x = (176-80)/2
                    // = 48.
                    if (gameFont != null) {
                        // Title centered at top
                        String title = menuText[7][midlet.language];
                        int w = gameFont.measureWidth(title);
                        gameFont.addText((screenWidth - w) / 2, 0, w + 10, 19, title, false);
                    }
                    if (smallFont != null) {
                        // Description below heading
                        smallFont.addText(5, 22, 166, 75, menuText[8][midlet.language], false);
                        // Jade info at top-right
                        smallFont.addText(85, 62, 85, 55, menuText[9][midlet.language], false);
                        // Jady info at bottom-left
                        smallFont.addText(10, 125, 85, 55, menuText[10][midlet.language], false);
                    }
                    // No new particles spawn on the chooser; existing ones keep moving until
                    // update drops them.
                    particleCount = 0;
                    break;
                }

                case 2: { // High scores
                    if (gameFont != null) {
                        String title = menuText[1][midlet.language];
                        int w = gameFont.measureWidth(title);
                        // High-scores title sits at y 80, below the title art, with score rows
                        // starting at y 110.
                        gameFont.addText((screenWidth - w) / 2, 80, w + 10, 19, title, false);
                    }
                    break;
                }

                case 3: { // Instructions (scrolling text)
                    if (gameFont != null) {
                        String title = menuText[4][midlet.language];
                        int w = gameFont.measureWidth(title);
                        gameFont.addText((screenWidth - w) / 2, 0, w + 10, 19, title, false);
                    }
                    particleCount = 10;
                    if (smallFont != null) {
                        // addText returns the index of the box, which keyPressed passes to
                        // setFirstLine to scroll this text.
                        textBoxIndex = smallFont.addText(5, 40, screenWidth - 10, 120, menuText[11][midlet.language], false);
                        // Subtracting 5 makes the last allowed first line leave the final five
                        // lines visible at the bottom.
                        scrollMax = smallFont.getLineCount(textBoxIndex) - 5;
                    }
                    scrollPos = 0;
                    break;
                }

                case 4: { // About / credits
                    if (gameFont != null) {
                        String title = menuText[3][midlet.language];
                        int w = gameFont.measureWidth(title);
                        gameFont.addText((screenWidth - w) / 2, 76, w + 10, 19, title, false);
                    }
                    if (smallFont != null) {
                        // Credits text with the midlet's version appended, in a box 2 pixels
                        // narrower than the area.
                        smallFont.addText(1, 95, screenWidth - 2, 70, menuText[12][midlet.language] + midlet.versionInfo, true);
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    // ---- Rendering ----

    public final void paint(Graphics g) {
        // Moves the origin to the centered area so every coordinate below is relative to 176x208.
        g.translate(offsetX, offsetY);

        // On the menu the whole canvas is cleared to black before the background is drawn.
        if (screenState == 0) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        // The slide and start states skip all of this and draw only the loading band in the else
        // branch.
        if (screenState != 5 && screenState != 6) {
            // Draw background, shifted up except on character select and instructions
            if (backgroundImage != null) {
                // The background is raised 8 pixels on the menu, high-score and about screens.
                int yOff = (screenState == 1 || screenState == 3 || screenState == 5 || screenState == 6) ? 0 : -8;
                g.drawImage(backgroundImage, 0, yOff, Graphics.TOP | Graphics.LEFT);
            }

            // Particles
            if (particles != null && screenState != 5 && screenState != 6 && screenState != 3) {
                // Particles are drawn over the background and under the title art and text.
                particles.render(g);
            }

            // Title artwork on menu, high scores and about
            if (titleImage != null && (screenState == 0 || screenState == 2 || screenState == 4)) {
                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // Per-screen extras; clips set here also limit the font drawing that follows.
            switch (screenState) {
                case 0: // Main menu
                    g.setFont(titleFont);
                    if (cheatActive) {
                        TextUtil.drawOutlinedText(g, menuText[5][midlet.language], screenWidth / 2, 90, 0xFFFFFF, 0x000000, 2);
                    }
                    if (menu != null) menu.paint(g);
                    break;

                case 1: // Player select (draws character boxes inline)
                case 5: // Slide-in transition
                case 6: // Starting game
                    // Resets any clip left from earlier frames before filling the boxes.
                    g.setClip(0, 0, getWidth(), getHeight());
                    // Draw the two character option boxes
                    g.setColor(0x8E8EC9);
                    // Only the lit box gets the filled background, the top box when highlightTop
                    // is true.
                    if (highlightTop) {
                        g.fillRect(5, 58, screenWidth - 10, 60);
                    } else {
                        g.fillRect(5, 120, screenWidth - 10, 62);
                    }
                    // Draw character images in boxes
                    if (characterImage != null) {
                        // characterImage holds both characters stacked; the first clip shows rows
                        // 0-56 in the top-left box, and the second draw places the image 57 pixels
                        // above its clip (122-65), so rows 57-115 appear in the bottom-right box.
                        g.setClip(10, 60, 70, 57);
                        g.drawImage(characterImage, 10, 60, Graphics.TOP | Graphics.LEFT);
                        g.setClip(screenWidth - 80, 122, 70, 59);
                        g.drawImage(characterImage, screenWidth - 80, 65, Graphics.TOP | Graphics.LEFT);
                    }
                    // Draw borders
                    g.setClip(0, 0, getWidth(), getHeight());
                    // Border colors come from the fade animation in update; the lit box gets a
                    // second inner rectangle for a double border.
                    g.setColor(fadeColors[0]);
                    g.drawRect(5, 58, screenWidth - 10, 60);
                    if (highlightTop) g.drawRect(6, 59, screenWidth - 12, 58);
                    g.setColor(fadeColors[1]);
                    g.drawRect(5, 120, screenWidth - 10, 62);
                    if (!highlightTop) g.drawRect(6, 121, screenWidth - 12, 60);
                    break;

                case 2: { // High scores
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setFont(titleFont);
                    // One row per stored entry, 12 pixels apart from y 110, each drawn yellow with
                    // a black outline.
                    for (int i = 0; i < midlet.store.entryCount; i++) {
                        HighScoreEntry entry = (HighScoreEntry) midlet.store.entries.elementAt(i);
                        // The "0" prefix pads the level to at least two characters, and only the
                        // last two are kept. Level 7 shows as "07".
                        String levelStr = "0" + String.valueOf(entry.level);
                        levelStr = levelStr.substring(levelStr.length() - 2, levelStr.length());
                        if (entry != null) {
                            // Rank, score and level are right-aligned at x 22, screenWidth-55 and
                            // screenWidth-20 so columns line up.
                            TextUtil.drawOutlinedText(g, "" + (i + 1) + ":", 22, 110 + i * 12, 0xFFFF00, 0x000000, 2, Graphics.TOP | Graphics.RIGHT);
                            TextUtil.drawOutlinedText(g, "" + entry.score, screenWidth - 55, 110 + i * 12, 0xFFFF00, 0x000000, 2, Graphics.TOP | Graphics.RIGHT);
                            TextUtil.drawOutlinedText(g, "Lvl " + levelStr, screenWidth - 20, 110 + i * 12, 0xFFFF00, 0x000000, 2, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                    break;
                }

                case 3: // Instructions (scroll arrows + text)
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // Clipping picks which half of arrowImage shows: at the top only the left half
                    // (more text below), at the end only the right half, both in between, and the
                    // whole image when scrollPos equals both 0 and scrollMax.
                    if (scrollPos != scrollMax && scrollPos != 0) {
                        g.setClip(0, 175, screenWidth, 9);
                    } else if (scrollPos != scrollMax) {
                        g.setClip(0, 175, screenWidth / 2, 9);
                    } else if (scrollPos != 0) {
                        g.setClip(screenWidth / 2, 175, screenWidth / 2, 9);
                    }
                    if (arrowImage != null) g.drawImage(arrowImage, screenWidth / 2, 175, Graphics.TOP | Graphics.HCENTER);
                    break;

                case 4: // About / credits
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;
            }

            // Draw fonts
            if (smallFont != null) smallFont.draw(g);
            if (gameFont != null) gameFont.draw(g);
        } else {
            // Slide-in animation for starting game
            g.setClip(0, 104, slideX >> 8, screenHeight);
            g.setColor(0x8E8EC9);
            g.fillRect(0, 104, screenWidth, 25);
            g.setColor(0xFFEEEE);
            g.drawLine(0, 104, screenWidth, 104);
            g.drawLine(0, 129, screenWidth, 129);
            // The 16-pixel band from y 109 shows the loading text added at y 104 and cuts off the
            // chooser's title at y 0, which is still in gameFont.
            g.setClip(0, 109, slideX >> 8, 16);
            if (gameFont != null) gameFont.draw(g);
        }

        // Draw letterbox borders if needed
        if (offsetX > 0 || offsetY > 0) {
            // Undoes all translation so the borders are filled in real canvas coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, getWidth(), getHeight());
            // Border color 0x30 has only a blue component.
            g.setColor(0x30);
            g.fillRect(0, 0, getWidth(), offsetY + 1);
            g.fillRect(0, offsetY, offsetX, getHeight());
            g.fillRect(getWidth() - offsetX, offsetY, getWidth(), getHeight());
            g.fillRect(offsetX, getHeight() - offsetY, getWidth() - offsetX, getHeight());
        }
    }

    // ---- Input handling ----

    public final void keyPressed(int key) {
        // On the menu, LEFT and RIGHT activate the selection just as FIRE does.
        int action = getGameAction(key);
        // Input is routed by screen state; states 5 and 6 ignore keys.
        switch (screenState) {
            case 0: // Main menu
                if (menu != null) {
                    if (action == UP) menu.previous();
                    else if (action == DOWN) menu.next();
                    else if (action == FIRE || action == LEFT || action == RIGHT) activateSelection();
                }
                // Cheat code tracking
                for (int i = 1; i < 4; i++) keyHistory[i - 1] = keyHistory[i];
                // Key codes shift left, newest at index 3; update compares the four against the
                // cheat sequence.
                keyHistory[3] = key;
                break;

            case 1: // Player select
                // FIRE adds the localized loading text to gameFont and starts the slide; the box
                // chosen stays in highlightTop.
                if (action == FIRE) {
                    frameCount = 0;
                    if (gameFont != null) {
                        String title = menuText[6][midlet.language];
                        int w = gameFont.measureWidth(title);
                        gameFont.addText((screenWidth - w) / 2, 104, w + 10, 19, title, false);
                    }
                    screenState = 5;
                } else if (action == DOWN || action == UP) {
                    // There are only two boxes, so UP and DOWN both flip between them.
                    highlightTop = !highlightTop;
                }
                break;

            case 5: // Slide-in (ignore input)
            case 6: // Starting game (ignore input)
                break;

            case 3: // Instructions (scroll)
                // FIRE returns to the menu; DOWN and UP move one line and undo the move if it
                // leaves 0..scrollMax.
                if (action == FIRE) { screenState = 0; showScreen(screenState); }
                else if (action == DOWN) { scrollPos++; if (scrollPos > scrollMax) scrollPos--; smallFont.setFirstLine(textBoxIndex, scrollPos); }
                else if (action == UP) { scrollPos--; if (scrollPos < 0) scrollPos++; smallFont.setFirstLine(textBoxIndex, scrollPos); }
                // Recorded after every key on this screen so update can repeat it until
                // keyReleased.
                keyHeld = true;
                heldKey = key;
                break;

            default: // Any other screen -> back to menu
                // The high-score and about screens close on any key.
                screenState = 0;
                showScreen(screenState);
                break;
        }
    }

    /**
     * Relabels the menu ids from the current column of menuText; id 3 keeps a fixed label in every
     * language.
     */
    private final void updateMenuLabels() {
        if (menu != null) {
            menu.setLabel(1, menuText[0][midlet.language]); // Start
            menu.setLabel(2, menuText[1][midlet.language]); // High scores
            menu.setLabel(3, "arcade.example");
            menu.setLabel(4, menuText[2][midlet.language]); // Exit
            menu.setLabel(5, menuText[3][midlet.language]); // About
            menu.setLabel(6, menuText[4][midlet.language]); // Instructions
            menu.setLabel(7, menuText[13][midlet.language]); // Language
        }
    }

    /**
     * Runs the action for the selected menu id; it returns at once unless the menu screen is
     * showing.
     */
    private final void activateSelection() {
        if (screenState != 0) return;
        // Ids 1, 2, 5 and 6 switch screens, 3 and 4 hand control to the midlet, and 7 cycles the
        // language without leaving the menu.
        switch (menu.getSelected()) {
            case 1: screenState = 1; showScreen(screenState); break;
            case 2: screenState = 2; showScreen(screenState); break;
            case 3: midlet.showResults(); break;
            case 4: midlet.exitGame(); break;
            case 5: screenState = 4; showScreen(screenState); break; // About/Credits
            case 6: screenState = 3; showScreen(screenState); break; // Instructions
            case 7: // Language toggle
                // midlet.language is the column of menuText and wraps through 0..3. Every
                // menuText row must therefore keep exactly four entries.
                midlet.language++;
                if (midlet.language > 3) midlet.language = 0;
                updateMenuLabels();
                // The new index is passed to RmsStorage after the labels are refreshed on screen.
                RmsStorage.setLanguage(midlet.language);
                break;
        }
    }

    /**
     * Stops the instructions auto-repeat driven by update.
     */
    public final void keyReleased(int key) { keyHeld = false; }
    /**
     * Left empty because update replays held keys itself.
     */
    public final void keyRepeated(int key) { }

    // ---- Game loop ----

    private final void update() {
        // Advances one frame of menu, fade, slide and particle animation, and performs timed state
        // changes.
        frameCount++;

        // Update particles
        if (particles != null && screenState != 3) {
            // Particles are neither updated nor spawned on the instructions screen, matching
            // paint, which skips drawing them there.
            if (particles.particleCount > 0) particles.update();
            if (particles.particleCount < particleCount) {
                int sx = -150 + HttpHelper.nextScaled(screenWidth + 150);
                int sy;
                if (sx >= 0 && sx <= screenWidth) sy = 0 - HttpHelper.nextScaled(50);
                else sy = HttpHelper.nextScaled(screenHeight) - 20;
                particles.emit(sx << 8, sy << 8, HttpHelper.nextScaled(5));
            }
        }

        // Periodic particle variation
        if (frameCount % 150 == 0) {
            // Every 150 frames, about 7.5 seconds at 50 ms per frame, the wind and its spread are
            // re-rolled around zero.
            particles.wind = HttpHelper.nextScaled(1500) - 750;
            particles.windSpread = HttpHelper.nextScaled(200) - 100;
        }

        switch (screenState) {
            case 0: // Main menu
                if (menu != null) menu.animate();
                // Check cheat code: 1,9,3,7
                if (keyHistory[0] == '1' && keyHistory[1] == '9' && keyHistory[2] == '3' && keyHistory[3] == '7') {
                    // MIDP number-key codes equal the character codes of '1' to '9', so the raw
                    // codes match these literals; clearing the history makes one entry toggle the
                    // cheat once.
                    cheatActive = !cheatActive;
                    for (int i = 0; i < 4; i++) keyHistory[i] = 0;
                }
                break;

            case 1: {// Player select fade animation
                // The lit box's border pulses between fadeMinColor and fadeMaxColor, reversing its
                // step when it is clamped at either end.
                int idx = highlightTop ? 0 : 1;
                fadeColors[idx] += fadeSteps[idx];
                if (fadeColors[idx] > fadeMaxColor) {
                    fadeColors[idx] = fadeMaxColor;
                    fadeSteps[idx] *= -1;
                } else if (fadeColors[idx] < fadeMinColor) {
                    fadeColors[idx] = fadeMinColor;
                    fadeSteps[idx] *= -1;
                }
                idx++;
                if (idx > 1) idx = 0;
                // The other box dims by fadeStep per frame while above fadeMinColor; once at or
                // below it the step is reset without being added, so from 0x555555 it stops at
                // 0x333333.
                if (fadeColors[idx] <= fadeMinColor) {
                    fadeSteps[idx] = fadeStep;
                } else {
                    fadeSteps[idx] = -fadeStep;
                    fadeColors[idx] += fadeSteps[idx];
                }
                break;
            }

            case 3: // Instructions - continuous scroll while key held
                // Replays the held key through keyPressed, so holding DOWN scrolls one line per
                // frame until the end.
                if (keyHeld) keyPressed(heldKey);
                break;

            case 5: // Slide in animation
                // Travel shrinks by 250 each frame; with screenWidth 176 the goal is 176 << 8 =
                // 45056, and after 13 frames slideX is 45500, which switches to state 6.
                slideX += slideSpeed;
                slideSpeed -= 250;
                if (slideX > screenWidth << 8) {
                    screenState = 6;
                }
                break;

            case 6: // Start the game
                // Called on every frame while screenState remains 6; what it does with the flags
                // is decided by the midlet.
                midlet.startGame(highlightTop, cheatActive);
                break;
        }
    }

    /**
     * Loops while gameThread still refers to this thread, so stop or a second start ends this loop
     * after its current frame.
     */
    public final void run() {
        Thread thisThread = Thread.currentThread();
        try {
            while (thisThread == gameThread) {
                long startTime = System.currentTimeMillis();
                update();
                // Update runs even when the canvas is hidden; repainting is skipped then, and
                // serviceRepaints makes the paint finish before the frame is timed.
                if (isShown()) { repaint(); serviceRepaints(); }
                long elapsed = System.currentTimeMillis() - startTime;
                // Frames aim at 50 ms: a fast frame waits for the rest on this canvas's monitor,
                // while a slow one only yields.
                if (elapsed < 50L) {
                    synchronized (this) { this.wait(50L - elapsed); }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Each call replaces gameThread, so any older loop sees the change at its next check and
     * exits.
     */
    public final synchronized void start() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Clearing gameThread ends the loop within one frame, and clearing menu makes the next
     * showScreen build a fresh one.
     */
    public final synchronized void stop() {
        gameThread = null;
        menu = null;
    }
}
