/*
 * Runs the game as a MIDlet that owns a menu canvas, a game canvas and a score-upload canvas, and
 * switches the Display between them when the canvases call back through GameHost. The constructor
 * loads the user id, code, sound, vibration and language settings from RmsStorage, then loads the
 * high-score table. Each transition stops or drops the outgoing screen, calls System.gc, and
 * creates the incoming screen if its field is null. Because startApp returns early while a game or
 * upload screen is held, those fields must be nulled on the way back to the menu. destroyApp
 * writes the scores and the three settings back to storage.
 */
package JBJ.JBJ_Series60;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BounceCanvas;
import unnamed.GameHost;
import unnamed.HighScoreTable;
import unnamed.IglooCanvas;
import unnamed.RmsStorage;
import unnamed.ScoreUploadCanvas;
import unnamed.TextUtil;

// Top Level Midlet and Screen Controller
public class JBJ_Midlet extends MIDlet implements GameHost {

    // Menu screen ref
    private BounceCanvas menuScreen;

    // Game screen ref
    private IglooCanvas gameScreen = null;

    // Submit-score screen ref
    private ScoreUploadCanvas resultScreen = null;

    // RMS high-score store
    public HighScoreTable store = null;

    // User id and code for the online score service
    private String userId;
    private String code;

    // Settings flags
    public boolean soundOn = false;
    public boolean vibrationOn = false;

    // Language: the column of every text table
    public byte language = 0;

    // Upload background image
    private Image background = null;

    // Version info string
    public String versionInfo = "";

    // Best level reached
    public int bestLevel = 0;

    // Constructor — load RMS settings and initialize display
    public JBJ_Midlet() {
        try {
            // If any one of these reads throws, the catch resets all five fields to defaults,
            // including values that were already read successfully.
            userId = RmsStorage.loadFirstText();
            code = RmsStorage.loadSecondText();
            soundOn = RmsStorage.isSoundEnabled();
            vibrationOn = RmsStorage.isVibrationEnabled();
            language = RmsStorage.getLanguage();
        } catch (Exception e) {
            userId = "";
            code = "";
            soundOn = false;
            vibrationOn = false;
            language = 0;
        }

        // A negative stored language byte is clamped to 0 here.
        if (language < 0) {
            language = 0;
        }

        menuScreen = new BounceCanvas(this, 0);

        store = new HighScoreTable(3);
        store.load();

        // Appends the MIDlet-Version attribute from the application descriptor to the existing
        // prefix.
        versionInfo = versionInfo + getAppProperty("MIDlet-Version");
    }

    // MIDlet lifecycle
    public final void startApp() {
        try {
            // A resume after pauseApp keeps the paused game or the upload screen current
            if (this.gameScreen != null || this.resultScreen != null) {
                return;
            }

            if (this.menuScreen == null) {
                this.menuScreen = new BounceCanvas(this, 0);
            }

            // The menu is started before it is made current.
            this.menuScreen.start();

            Display.getDisplay(this).setCurrent(this.menuScreen);
        } catch (Exception e) {}
    }

    // GameHost interface
    public final void exitGame() {
        // destroyApp(false) saves scores and settings before notifyDestroyed tells the application
        // manager that the MIDlet has ended.
        destroyApp(false);
        notifyDestroyed();
    }

    public final void startGame(boolean playingA, boolean demoMode) {
        if (menuScreen != null) {
            // The menu stops and its reference is dropped so it can be collected before the game
            // canvas is built; System.gc is only a request.
            menuScreen.stop();
        }
        menuScreen = null;
        System.gc();

        // vibrationOn is passed by value, so the canvas receives the flag as it stands at game
        // start.
        gameScreen = new IglooCanvas(this, vibrationOn, playingA, demoMode);
        gameScreen.startThread();

        Display.getDisplay(this).setCurrent(gameScreen);
    }

    public final void showResults() {
        if (this.menuScreen != null) {
            this.menuScreen.stop();
        }

        try {
            this.background = Image.createImage("");
        } catch (Exception e) {}

        // An existing upload screen is reused; a new one is prefilled with the stored user id and
        // code.
        if (this.resultScreen == null) {
            this.resultScreen = new ScoreUploadCanvas(this, this.userId, this.code, "", "00", this.background, 2);
        }

        // Sends the table's four figures through TextUtil.zeroPad with widths 10, 4, 4 and 4.
        this.resultScreen.startUpload(TextUtil.zeroPad(this.store.getMaxScore(), 10), TextUtil.zeroPad(this.store.getMaxLevel(), 4), TextUtil.zeroPad(this.store.getFillCount(), 4), TextUtil.zeroPad(this.store.getEntryCount(), 4));

        Display.getDisplay(this).setCurrent(this.resultScreen);

        // The menu is released only after the upload screen is current; returnFromUpload rebuilds
        // it.
        this.menuScreen = null;
    }

    public final void returnFromUpload() {
        if (this.resultScreen != null) {
            this.resultScreen.stopUpload();
        }

        this.background = null;

        // The id and code the upload screen holds are copied back and persisted, so the
        // constructor reads them on the next launch.
        this.userId = this.resultScreen.userId;
        this.code = this.resultScreen.code;

        try {
            RmsStorage.saveTexts(this.userId, this.code);
        } catch (Exception e) {}

        // Clearing resultScreen also lets a later startApp show the menu instead of returning
        // early.
        this.resultScreen = null;

        System.gc();

        if (this.menuScreen == null) {
            this.menuScreen = new BounceCanvas(this, 0);
        }

        // Here the menu is made current before it starts; endGame does the reverse.
        Display.getDisplay(this).setCurrent(this.menuScreen);
        this.menuScreen.start();
    }

    public final void endGame(int score, int levelReached, boolean finished) {
        // Only a positive score enters the table and triggers a save; bestLevel is updated
        // regardless but is held only in memory, since destroyApp does not write it.
        if (score > 0) {
            this.store.insertEntry(score, levelReached);
            this.store.save();
        }

        if (levelReached > this.bestLevel) {
            this.bestLevel = levelReached;
        }

        // Clearing gameScreen lets startApp show the menu again after a pause.
        this.gameScreen = null;

        System.gc();

        if (this.menuScreen == null) {
            this.menuScreen = new BounceCanvas(this, 0);
        }

        this.menuScreen.start();
        Display.getDisplay(this).setCurrent(this.menuScreen);
    }

    // Shutdown — save settings and release resources
    public final void destroyApp(boolean unconditional) {
        // Saves the scores and the three settings; the user id and code are written only by
        // returnFromUpload.
        this.store.save();

        RmsStorage.setVibrationEnabled(this.vibrationOn);
        RmsStorage.setSoundEnabled(this.soundOn);
        RmsStorage.setLanguage(this.language);

        if (this.menuScreen != null) {
            this.menuScreen.stop();
        }

        this.menuScreen = null;

        if (this.gameScreen != null) {
            this.gameScreen.endGame();
        }

        this.gameScreen = null;
    }

    // Pause the running game, if any
    public final void pauseApp() {
        // Only a running game is paused; because gameScreen stays set, startApp returns early on
        // resume and leaves the paused game current.
        if (gameScreen != null) {
            gameScreen.pause();
        }
    }
}
