package TortaRel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/* documentation
   the game screen shared by the puzzles: draws the polyhedron and the stopwatch, animates the
   moves, times the puzzles and keeps the game between runs  */

public abstract class PuzzleCanvas extends Canvas implements CommandListener {
    /**
     * The trial runs for 30 days from its first start.
     */
    public static final long TRIALPERIOD = 30L * 24 * 60 * 60 * 1000;
    /**
     * Pause after each step of a twist, in milliseconds, so the turn can be seen.
     */
    private static final int STEPDELAY = 80;

    public PuzzleMidlet midlet;
    public Polyhedron polyhedron;
    public PuzzleState state;
    /**
     * nPuzzle refuses any level above this.
     */
    public int trialLevel;              // the highest puzzle level allowed
    public int lastPuzzle = 2;          // level of the last puzzle chosen
    public int currentHallOfFame = 0;   // level - 2
    public boolean animating = false;   // a twist is being drawn
    public boolean showChoose = false;  // hint to choose a puzzle from the menu
    public boolean puzzleRunning = false;
    public boolean firstStart = false;  // nothing was saved
    public long trialStart;
    public Stopwatch stopwatch;

    public void paint(Graphics g) {
        // Locks the polyhedron that the animation thread changes, so a frame never shows a
        // half-done spin step.
        synchronized (polyhedron) {
            polyhedron.paintBackground(g);
            polyhedron.paint(g);
        }
        stopwatch.paintTheClock(g);
        if (showChoose) {
            g.setColor(255, 255, 255);
            g.drawString("Choose a puzzle in the menu", getWidth() / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    /* animates a quarter turn of one face, then moves its colours */
    public void doTheMove(final int face, final boolean clockwise) {
        // Set before the thread starts, so the flag is already true when this returns.
        animating = true;
        new Thread() {
            public void run() {
                polyhedron.setTwisted(true);
                polyhedron.setSpinVector(face, clockwise);
                for (int i = 0; i < polyhedron.getTwistSteps(); i++) {
                    synchronized (polyhedron) {
                        polyhedron.doSpin();
                    }
                    repaint();
                    // Waits for the frame to be painted before the pause, so every step is seen.
                    serviceRepaints();
                    try {
                        Thread.sleep(STEPDELAY);
                    } catch (InterruptedException e) {
                    }
                }
                // Moving the colours, straightening and clearing the twist happen under one lock,
                // so no frame shows moved colours on a still tilted face.
                synchronized (polyhedron) {
                    polyhedron.twistSegments();
                    polyhedron.straighten();
                    polyhedron.setTwisted(false);
                }
                repaint();
                checkPuzzle();
                // Cleared last, so anyone waiting on the flag also sees the effect of checkPuzzle.
                animating = false;
            }
        }.start();
    }

    /* a new puzzle of n moves, if the trial allows that level */
    public void nPuzzle(int n) {
        // A refused level changes nothing on the cube, the clock or lastPuzzle; only the alert
        // shows.
        if (n > trialLevel) {
            PuzzleMidlet.showAlert(midlet.freeVersionAlert);
            return;
        }
        polyhedron.nPuzzle(n);
        lastPuzzle = n;
        // One table per level, starting at 2: a 2-puzzle uses table 0, an 11-puzzle table 9.
        currentHallOfFame = n - 2;
        puzzleRunning = true;
        showChoose = false;
        stopwatch.start();
        repaint();
    }

    /* ends a running puzzle once it is solved, and asks for a name if the time is placed */
    public void checkPuzzle() {
        // The puzzleRunning guard means a name is asked for once per puzzle; solving after a reset
        // or after the finish asks for nothing.
        if (puzzleRunning && !polyhedron.jumbled()) {
            puzzleRunning = false;
            showChoose = true;
            stopwatch.pause();
            repaint();
            if (PuzzleMidlet.fameForm.placed(currentHallOfFame, stopwatch.elapsed())) {
                final TextBox nameBox = new TextBox("Your name", PuzzleMidlet.fameForm.getDefaultName(),
                                                    HallOfFame.NAMELEN, TextField.ANY);
                nameBox.addCommand(new Command("OK", Command.OK, 1));
                nameBox.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d) {
                        PuzzleMidlet.fameForm.addName(nameBox.getString());
                    }
                });
                PuzzleMidlet.setScreen(nameBox);
            }
        }
    }

    public void resetPolyhedron() {
        polyhedron.unjumble();
        puzzleRunning = false;
        showChoose = true;
        stopwatch.pause();
        repaint();
    }

    public boolean appExpired() {
        // 30 days is 2,592,000,000 ms, more than an int holds, hence the long product. Exactly 30
        // days is still within the trial.
        return System.currentTimeMillis() - trialStart > TRIALPERIOD;
    }

    public void showAbout() {
        PuzzleMidlet.showAlert(midlet.aboutAlert);
    }

    /* the suite's Phone-Type attribute: 3 is a phone without a joystick; 0 when it is absent */
    public int phoneType() {
        String type = midlet.getAppProperty("Phone-Type");
        if (type == null) return 0;
        // trim allows spaces around the value; a value that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(type.trim());
    }

    /**
     * Reads in the order savePuzzle writes; changing one without the other breaks every saved
     * game.
     */
    private void loadMe(DataInputStream inputStream) throws IOException {
        lastPuzzle = inputStream.readInt();
        currentHallOfFame = inputStream.readInt();
        puzzleRunning = inputStream.readBoolean();
        // Replaces the start that initPuzzle set, so the trial keeps counting from its first run.
        trialStart = inputStream.readLong();
        polyhedron.loadMe(inputStream);
        stopwatch.loadMe(inputStream);
        PuzzleMidlet.fameForm.loadMe(inputStream);
    }

    /* a fresh game; the trial's start is kept */
    private void initMe() {
        lastPuzzle = 2;
        currentHallOfFame = 0;
        puzzleRunning = false;
        polyhedron.initMe();
        stopwatch.initMe();
        PuzzleMidlet.fameForm.initMe();
    }

    /* loads the saved game; a missing, short or other-version store gives a fresh one */
    public void initPuzzle() {
        // Set first, so a first start begins the trial now; a successful load replaces it.
        trialStart = System.currentTimeMillis();
        firstStart = true;
        DataInputStream inputStream = state.openForLoad();
        if (inputStream != null) {
            try {
                loadMe(inputStream);
                // Cleared only when every part loaded. A short store throws EOFException partway,
                // and initMe then resets the fields already read.
                firstStart = false;
            } catch (IOException e) {
            }
        }
        if (firstStart) initMe();
        // a resumed puzzle's time goes on from where it was saved
        if (puzzleRunning) stopwatch.unpause();
        // The hint shows whenever no puzzle was resumed.
        showChoose = !puzzleRunning;
    }

    public void savePuzzle() {
        try {
            // The same order loadMe reads, after the version byte that openForSave wrote.
            DataOutputStream outputStream = state.openForSave();
            outputStream.writeInt(lastPuzzle);
            outputStream.writeInt(currentHallOfFame);
            outputStream.writeBoolean(puzzleRunning);
            outputStream.writeLong(trialStart);
            polyhedron.saveMe(outputStream);
            stopwatch.saveMe(outputStream);
            PuzzleMidlet.fameForm.saveMe(outputStream);
            // closeForSave throws RecordStoreException, which is not an IOException, hence the
            // catch of Exception. Any failure only prints, and the game goes unsaved.
            state.closeForSave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PuzzleCanvas(PuzzleMidlet midlet, int clockX, int clockY) {
        this.midlet = midlet;
        stopwatch = new Stopwatch(clockX, clockY);
        // the clock on screen moves on each second while a puzzle runs
        new Timer().schedule(new TimerTask() {
            public void run() {
                if (puzzleRunning) repaint();
            }
        }, 1000, 1000);
    }
}
