package unnamed;

// Screen controller that the score upload screen hands control back to
public interface GameHost {

    // Leave the upload screen, keep its user id and code, and show the menu
    public void returnFromUpload();
}
