/*
 * Drives the score upload screen through the Phone helper using key presses only, with game
 * actions passed as negated Canvas constants and digits as characters or strings. It opens the
 * screen from the title menu, runs Upload and Information, edits the user id and code, and returns
 * to the title. Then it checks that RMS holds the new values and that they are shown when the
 * screen is opened again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Job 13: the score upload screen: View, Change (digits, # deletes, * confirms), Upload (which
// ends on an error screen: no service address or game id is set), Information and Return.
public class UploadTest {

    @Test
    public void changeUploadAndReturnKeepTheUserIdAndCode() throws Exception {
        Phone.start();
        BounceCanvas title = (BounceCanvas) Phone.current();
        // From the starting item, two DOWN presses and FIRE open the upload screen.
        Phone.press(title, -Canvas.DOWN);
        Phone.press(title, -Canvas.DOWN);
        Phone.press(title, -Canvas.FIRE);
        // The new screen is fetched with await instead of current.
        ScoreUploadCanvas upload = (ScoreUploadCanvas) Phone.await(ScoreUploadCanvas.class);

        Phone.press(upload, -Canvas.DOWN);
        Phone.press(upload, -Canvas.FIRE);
        Phone.press(upload, "**");
        Phone.press(upload, -Canvas.DOWN);
        Phone.press(upload, -Canvas.FIRE);
        // Upload must reach state 6 before '0' is pressed to leave it.
        Phone.awaitField(upload, "state", new Integer(6));
        Phone.press(upload, '0');
        Phone.press(upload, -Canvas.UP);
        Phone.press(upload, -Canvas.FIRE);
        assertTrue(Phone.strings(upload).contains("score system visit"));
        Phone.press(upload, '0');

        Phone.press(upload, -Canvas.UP);
        Phone.press(upload, -Canvas.UP);
        Phone.press(upload, -Canvas.FIRE);
        // The first eight digits fill userId and the rest go to code. # deletes the last code
        // digit, so 987 becomes 98, and * confirms.
        Phone.press(upload, "12345678987#*");
        assertEquals("12345678", upload.userId);
        assertEquals("98", upload.code);
        Phone.press(upload, -Canvas.DOWN);
        Phone.press(upload, -Canvas.FIRE);
        // This second Upload is awaited at state 7, and then '0' and FIRE lead back to the title.
        Phone.awaitField(upload, "state", new Integer(7));
        Phone.press(upload, '0');
        Phone.press(upload, -Canvas.FIRE);
        title = (BounceCanvas) Phone.await(BounceCanvas.class);
        // The edited values are already in RMS when the title shows.
        assertEquals("12345678", RmsStorage.loadFirstText());
        assertEquals("98", RmsStorage.loadSecondText());

        Phone.press(title, -Canvas.DOWN);
        Phone.press(title, -Canvas.DOWN);
        Phone.press(title, -Canvas.FIRE);
        upload = (ScoreUploadCanvas) Phone.await(ScoreUploadCanvas.class);
        // FIRE on the first item, View, must show the stored id and code.
        Phone.press(upload, -Canvas.FIRE);
        assertTrue(Phone.strings(upload).contains("User: 12345678"));
        assertTrue(Phone.strings(upload).contains("Code: 98"));
    }
}
