package TortaRel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/* documentation
   shared part of the puzzle apps: the screens, the alerts and the MIDlet life cycle  */

public abstract class PuzzleMidlet extends MIDlet {
    /**
     * Static, so each new midlet instance replaces the screens of the last one.
     */
    public static PuzzleCanvas puzzleCanvas;
    public static InfoScreen infoForm;
    public static FameScreen fameForm;
    public static ExpiredScreen expiredForm;
    private static Display display;

    public Alert freeVersionAlert;
    public Alert firstPuzzleAlert;
    Alert aboutAlert;

    public static void setScreen(Displayable screen) {
        // display is set in init1; calling this before init1 throws NullPointerException.
        display.setCurrent(screen);
    }

    /* shows the alert over the game canvas, once the screen changes already asked for (such as
       the menu closing) are done */
    public static void showAlert(final Alert alert) {
        display.callSerially(new Runnable() {
            public void run() {
                // When the alert is dismissed, the runtime shows puzzleCanvas.
                display.setCurrent(alert, puzzleCanvas);
            }
        });
    }

    /* makes what must exist before the canvas */
    protected void init1(int numPuzzles) {
        // Must come first, since setScreen and showAlert use display.
        display = Display.getDisplay(this);
        fameForm = new FameScreen(numPuzzles);
        expiredForm = new ExpiredScreen(this);
    }

    protected void initAbout() {
        // A missing attribute is appended as the text "null".
        aboutAlert = new Alert("About", new StringBuffer()
            .append(getAppProperty("MIDlet-Name")).append(" ")
            .append(getAppProperty("MIDlet-Version")).append("\n")
            .append(getAppProperty("MIDlet-Vendor"))
            .toString(), null, AlertType.INFO);
    }

    /* shows the game; a first start, with nothing saved, begins with a 2-puzzle */
    protected void init2() {
        // firstStart is set by the canvas's initPuzzle, which must run before this.
        if (puzzleCanvas.firstStart) {
            puzzleCanvas.nPuzzle(2);
            showAlert(firstPuzzleAlert);
        } else {
            setScreen(puzzleCanvas);
        }
    }

    public void exitMIDlet() {
        // Saving happens in destroyApp before the runtime is told the MIDlet is finished.
        destroyApp(true);
        notifyDestroyed();
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Saves on every destroy, whether unconditional or not.
        puzzleCanvas.savePuzzle();
    }
}
