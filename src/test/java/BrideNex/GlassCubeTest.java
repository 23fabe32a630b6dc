/*
 * Runs the game headless on MicroEmulator's MIDP runtime and checks it end to end. The emulator is
 * set up once with in-memory record stores, and the game's store is deleted before each test, so
 * the next midlet built starts as on a first run. Tests choose commands through each screen's own
 * listener and press keys as a player would, then wait for the twist thread and the display's
 * event queue before reading the screen. Cube states are compared as the bytes saveMe writes.
 */
package BrideNex;

import static org.junit.Assert.*;

import TortaRel.Coord2D;
import TortaRel.FameScreen;
import TortaRel.HallOfFame;
import TortaRel.PuzzleCanvas;
import TortaRel.PuzzleMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/* The game runs on MicroEmulator's MIDP runtime without a window, as org.microemu.app.Headless
   does, and is driven through its own screens, commands and keys. */
public class GlassCubeTest {
    /**
     * Name of the record store the game saves to; the tests delete it, and read and rewrite its
     * record 1 directly.
     */
    private static final String STORE = "GlassCubeData";
    private GlassCubeTrial midlet;
    private GlassCubeCanvas canvas;

    @BeforeClass
    public static void startRuntime() {
        // A minimal headless context: a display component without a window, the J2SE display, font
        // manager and input method, resources from the test classpath, and platform requests
        // always refused.
        EmulatorContext context = new EmulatorContext() {
            private DisplayComponent displayComponent = new NoUiDisplayComponent();
            private InputMethod inputMethod = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fontManager = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return GlassCubeTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        // The --rms memory option keeps record stores in memory, so a save lasts across starts
        // within one test run.
        new Common(context).initParams(new Vector(Arrays.asList("--rms", "memory")),
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
            J2SEDevice.class);
    }

    @Before
    public void noSavedGame() throws Exception {
        // Deleting a store that does not exist throws; that only means there is nothing to clear,
        // so the exception is dropped.
        try {
            RecordStore.deleteRecordStore(STORE);
        } catch (Exception e) {
        }
    }

    /**
     * The canvas is read from the static field right after construction, so starting twice in one
     * test stands for quitting and running the game again.
     */
    private void start() {
        midlet = new GlassCubeTrial();
        canvas = (GlassCubeCanvas) PuzzleMidlet.puzzleCanvas;
    }

    /* the screen shown once the runtime's event queue has handled what came before */
    private Displayable current() throws InterruptedException {
        // Each round posts a runnable through callSerially and waits for it, so work queued before
        // it, such as showAlert's deferred setCurrent, has run.
        final Object done = new Object();
        for (int i = 0; i < 3; i++) { // a change of screen takes the queue more than one turn
            // The lock is held from before posting until wait releases it, so the runnable's
            // notify cannot come first and be lost; the 5000 ms limit keeps a stuck queue from
            // hanging the test.
            synchronized (done) {
                Display.getDisplay(midlet).callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) { done.notify(); }
                    }
                });
                done.wait(5000);
            }
        }
        return Display.getDisplay(midlet).getCurrent();
    }

    /* chooses a command the way the phone's menu does: through the screen's own listener */
    private void choose(Displayable screen, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        // The first command with exactly this label is fired on the test thread into the listener
        // the screen registered, so the game's own handling runs; no match fails the test.
        for (Object c : (Vector) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                ((javax.microedition.lcdui.CommandListener) listener.invoke(screen)).commandAction((Command) c, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen.getTitle());
    }

    /**
     * If the key leads to doTheMove, animating is already true when keyPressed returns, so the
     * wait below cannot miss the twist and ends only after its checkPuzzle; a key that starts
     * nothing returns at once.
     */
    private void press(int gameAction) throws Exception {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
        while (canvas.animating) Thread.sleep(5);
    }

    private byte[] cube() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        canvas.polyhedron.saveMe(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /**
     * Paints only the cube, without background or clock, into a screen-sized image and returns its
     * pixels row by row, (x, y) at y * width + x.
     */
    private int[] render(Cube cube) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        cube.paint(image.getGraphics());
        int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(rgb, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return rgb;
    }

    /* the keys and the faces they turn, as GlassCubeCanvas.keyPressed maps them */
    private static final int[] KEY_OF_FACE = { Canvas.LEFT, Canvas.RIGHT, Canvas.UP };

    /* finds the two moves that undo a 2-puzzle, as a player would, and makes them with the keys */
    private void solveTwoPuzzle() throws Exception {
        // Tries every pair of faces with one to three quarter turns each, 3 x 3 x 3 x 3 = 81
        // cases, turning the data directly with twistSegments; each try reloads the scramble,
        // since twistSegments changes the cube in place.
        byte[] scrambled = cube();
        for (int f1 = 0; f1 < 3; f1++) for (int n1 = 1; n1 < 4; n1++)
            for (int f2 = 0; f2 < 3; f2++) for (int n2 = 1; n2 < 4; n2++) {
                canvas.polyhedron.loadMe(new java.io.DataInputStream(new java.io.ByteArrayInputStream(scrambled)));
                canvas.polyhedron.setSpinVector(f1, true);
                for (int i = 0; i < n1; i++) canvas.polyhedron.twistSegments();
                canvas.polyhedron.setSpinVector(f2, true);
                for (int i = 0; i < n2; i++) canvas.polyhedron.twistSegments();
                if (!canvas.polyhedron.jumbled()) {
                    // Once a pair solves it, the scramble is put back and the same moves are made
                    // with the keys, so the canvas's animation and checkPuzzle handle the solve as
                    // in play.
                    canvas.polyhedron.loadMe(new java.io.DataInputStream(new java.io.ByteArrayInputStream(scrambled)));
                    for (int i = 0; i < n1; i++) press(KEY_OF_FACE[f1]);
                    for (int i = 0; i < n2; i++) press(KEY_OF_FACE[f2]);
                    return;
                }
            }
        fail("a 2-puzzle that two moves do not solve");
    }

    /**
     * No saved store means a first start: init2 makes a 2-puzzle and shows the first-puzzle alert
     * over the canvas, so the current screen is an alert titled 2-puzzle.
     */
    @Test
    public void firstStartSetsATwoPuzzleUnderItsAlert() throws Exception {
        start();
        assertEquals("2-puzzle", current().getTitle());
        assertTrue(current() instanceof Alert);
        assertTrue(canvas.polyhedron.jumbled());
        assertTrue(canvas.puzzleRunning);
    }

    /**
     * Reset leaves a solved cube; for each face one press must jumble it and four must give back
     * the same bytes.
     */
    @Test
    public void eachKeyTurnsItsFaceAQuarterTurnAndIgnoresKeysWhileTurning() throws Exception {
        start();
        choose(canvas, "Reset");
        for (int face = 0; face < 3; face++) {
            byte[] before = cube();
            press(KEY_OF_FACE[face]);
            assertTrue(canvas.polyhedron.jumbled());
            press(KEY_OF_FACE[face]);
            press(KEY_OF_FACE[face]);
            press(KEY_OF_FACE[face]);
            assertArrayEquals("four quarter turns bring the face back", before, cube());
        }
        byte[] before = cube();
        // Two UP presses during one turn, then three more: had the second counted, five quarter
        // turns would leave the cube turned and the bytes would differ.
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP)); // still turning: ignored
        while (canvas.animating) Thread.sleep(5);
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.UP);
        assertArrayEquals(before, cube());
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE)); // not a twist
        assertFalse(canvas.animating);
    }

    /**
     * Drives the Cube directly to compare the image before a turn, after all TWISTSTEPS spin
     * steps, and after the colours move and the twist is cleared.
     */
    @Test
    public void theLastFrameOfATurnShowsWhatTheCubeShowsAtRest() {
        start();
        Cube cube = (Cube) canvas.polyhedron;
        cube.unjumble();
        for (int face = 0; face < 3; face++) {
            cube.setTwisted(true);
            cube.setSpinVector(face, true);
            int[] atRest = render(cube);
            for (int i = 0; i < cube.TWISTSTEPS; i++) cube.doSpin();
            int[] turned = render(cube);
            cube.twistSegments();
            cube.straighten();
            cube.setTwisted(false);
            int[] after = render(cube);
            // The whole turn must change over 500 pixels, and the last spin frame may differ from
            // the final picture in fewer than a tenth of those: with 1000 moved, at most 99.
            int moved = 0, differs = 0;
            for (int p = 0; p < after.length; p++) {
                if (atRest[p] != after[p]) moved++;
                if (turned[p] != after[p]) differs++;
            }
            assertTrue("the turn moves stickers", moved > 500);
            assertTrue("face " + face + ": " + differs + " pixels differ", differs * 10 < moved);
        }
    }

    /**
     * Levels 3 and 11 bring up the Free version alert, and nPuzzle returns before touching the
     * cube or the running flag; level 2 is accepted, with hall index 2 - 2 = 0.
     */
    @Test
    public void levelsAboveTheTrialShowTheFreeVersionAlertAndChangeNothing() throws Exception {
        start();
        choose(canvas, "Reset");
        choose(canvas, "3-puzzle");
        assertEquals("Free version", current().getTitle());
        assertFalse(canvas.polyhedron.jumbled());
        assertFalse(canvas.puzzleRunning);
        choose(canvas, "11-puzzle");
        assertEquals("Free version", current().getTitle());
        choose(canvas, "2-puzzle");
        assertTrue(canvas.polyhedron.jumbled());
        assertTrue(canvas.puzzleRunning);
        assertEquals(2, canvas.lastPuzzle);
        assertEquals(0, canvas.currentHallOfFame);
    }

    /**
     * New puzzle makes another puzzle at lastPuzzle, here 2 from the first start; DOWN turns no
     * face but still clears the choose hint.
     */
    @Test
    public void newPuzzleRepeatsTheLastLevelAndResetSolves() throws Exception {
        start();
        choose(canvas, "Reset");
        assertFalse(canvas.polyhedron.jumbled());
        assertFalse(canvas.puzzleRunning);
        assertTrue(canvas.showChoose);
        choose(canvas, "New puzzle");
        assertTrue(canvas.polyhedron.jumbled());
        assertTrue(canvas.puzzleRunning);
        assertEquals(2, canvas.lastPuzzle);
        press(Canvas.DOWN);
        assertFalse("a key clears the hint", canvas.showChoose);
    }

    /**
     * An empty hall places any time, so checkPuzzle puts up the name box, empty by default; OK
     * with an empty name lists it as Anon, and the 00:0 prefix needs a solve under ten seconds.
     */
    @Test
    public void solvingAsksForANameAndListsItWithItsTime() throws Exception {
        start();
        solveTwoPuzzle();
        assertFalse(canvas.puzzleRunning);
        TextBox name = (TextBox) current();
        assertEquals(HallOfFame.NAMELEN, name.getMaxSize());
        assertEquals("", name.getString());
        choose(name, "OK");
        assertEquals("Times: 2-puzzle", current().getTitle());
        assertTrue(((StringItem) ((Form) current()).get(0)).getText().startsWith("00:0"));
        assertTrue(((StringItem) ((Form) current()).get(0)).getText().contains(" - Anon\n"));
    }

    /**
     * Times from 10 s down to 1 s fill hall 3. Another 10000 ms ties the slowest and is not
     * placed; 1500 ms is, shown as 00:01 between p1 and p2, and pushes p10 out, leaving ten lines.
     * In hall 0, 6000 s is 100 minutes, too many for two digits, so it shows as stars.
     */
    @Test
    public void hallOfFameKeepsTheTenFastestInOrder() {
        start();
        FameScreen fame = new FameScreen(10);
        fame.initMe();
        for (int secs = 10; secs > 0; secs--) {
            assertTrue(fame.placed(3, secs * 1000L));
            fame.addName("p" + secs);
        }
        assertFalse("full, and a tie with the slowest ranks below it", fame.placed(3, 10000L));
        assertTrue(fame.placed(3, 1500L));
        fame.addName("q");
        String list = ((StringItem) fame.get(0)).getText();
        assertTrue(list, list.startsWith("00:01 - p1\n00:01 - q\n00:02 - p2\n"));
        assertFalse(list, list.contains("p10"));
        assertEquals(10, list.split("\n").length);
        assertTrue(fame.placed(0, 6000L * 1000));
        fame.addName("slow");
        assertEquals("**:** - slow\n", ((StringItem) fame.get(0)).getText());
    }

    /**
     * Next walks the ten halls, levels 2 to 11, and wraps from 11 back to 2; Done returns to the
     * canvas.
     */
    @Test
    public void fastestTimesWalksTheLevelsAndDoneReturns() throws Exception {
        start();
        choose(canvas, "Fastest times");
        assertEquals("Times: 2-puzzle", current().getTitle());
        assertEquals("The 2-puzzle has not been solved yet", ((StringItem) ((Form) current()).get(0)).getText());
        for (int level = 3; level <= 11; level++) {
            choose(current(), "Next");
            assertEquals("Times: " + level + "-puzzle", current().getTitle());
        }
        choose(current(), "Next");
        assertEquals("Times: 2-puzzle", current().getTitle());
        choose(current(), "Done");
        assertSame(canvas, current());
    }

    @Test
    public void howToPlayAndAbout() throws Exception {
        start();
        choose(canvas, "How to play");
        assertEquals("Cube info", current().getTitle());
        assertTrue(((StringItem) ((Form) current()).get(0)).getText().contains("joystick or rocker key Up, Left or Right"));
        choose(current(), "Back");
        assertSame(canvas, current());
        choose(canvas, "About");
        assertEquals("About", current().getTitle());
    }

    /**
     * A solve first puts Anon into hall 0; then a new puzzle is turned once and left running over
     * a second before exit, whose destroyApp saves. The next start loads cube, trial start and
     * stopwatch, skips the alert and unpauses the clock, so elapsed resumes within a second of the
     * saved value and grows.
     */
    @Test
    public void exitSavesAndTheNextStartResumes() throws Exception {
        start();
        solveTwoPuzzle();
        choose(current(), "OK");
        choose(current(), "Done");
        choose(canvas, "New puzzle");
        press(Canvas.UP);
        Thread.sleep(1100);
        byte[] cube = cube();
        long trialStart = canvas.trialStart;
        long elapsed = canvas.stopwatch.elapsed();
        midlet.exitMIDlet();

        start();
        assertSame("no first-puzzle alert", canvas, current());
        assertArrayEquals(cube, cube());
        assertTrue(canvas.puzzleRunning);
        assertEquals(trialStart, canvas.trialStart);
        assertTrue(canvas.stopwatch.elapsed() >= elapsed);
        assertTrue(canvas.stopwatch.elapsed() < elapsed + 1000);
        Thread.sleep(50);
        assertTrue("the resumed puzzle's time runs on", canvas.stopwatch.elapsed() > elapsed);
        PuzzleMidlet.fameForm.showHall(0);
        assertTrue(((StringItem) PuzzleMidlet.fameForm.get(0)).getText().contains("Anon"));
    }

    /**
     * The record's first byte is the file version PuzzleState writes; here 1 is taken as another
     * version, and cutting the record to 40 bytes makes loading run out of data, so both starts
     * are first starts with the 2-puzzle alert.
     */
    @Test
    public void anotherVersionOrAShortStoreStartsFresh() throws Exception {
        start();
        midlet.exitMIDlet();
        RecordStore store = RecordStore.openRecordStore(STORE, false);
        byte[] saved = store.getRecord(1);
        byte[] otherVersion = (byte[]) saved.clone();
        otherVersion[0] = 1;
        store.setRecord(1, otherVersion, 0, otherVersion.length);
        store.closeRecordStore();
        start();
        assertEquals("2-puzzle", current().getTitle());

        store = RecordStore.openRecordStore(STORE, false);
        store.setRecord(1, saved, 0, 40);
        store.closeRecordStore();
        start();
        assertEquals("2-puzzle", current().getTitle());
        choose(canvas, "Reset");
        assertFalse(canvas.polyhedron.jumbled());
    }

    /**
     * With 60000 ms of trial left a key still turns the cube; a trialStart 1 ms past TRIALPERIOD,
     * saved by exit, makes appExpired true after the restart, and every key then shows the expired
     * screen without turning the cube.
     */
    @Test
    public void anExpiredTrialAnswersEveryKeyWithTheExpiredScreen() throws Exception {
        start();
        choose(canvas, "Reset");
        canvas.trialStart = System.currentTimeMillis() - PuzzleCanvas.TRIALPERIOD + 60000;
        press(Canvas.UP);
        assertTrue("still in the trial", canvas.polyhedron.jumbled());
        canvas.trialStart = System.currentTimeMillis() - PuzzleCanvas.TRIALPERIOD - 1;
        midlet.exitMIDlet();

        start();
        byte[] before = cube();
        press(Canvas.LEFT);
        assertEquals("Trial Expired", current().getTitle());
        assertArrayEquals(before, cube());
        choose(current(), "Back");
        assertSame(canvas, current());
        press(Canvas.UP);
        assertEquals("Trial Expired", current().getTitle());
    }

    /**
     * canvas.paint draws background, cube and clock; the alpha byte is masked off before
     * comparing. The first start's puzzle keeps the stopwatch running, and Reset pauses it.
     */
    @Test
    public void theStopwatchShowsAtItsPlaceAndRunsWithThePuzzle() throws Exception {
        start();
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        int[] pixel = new int[1];
        canvas.paint(image.getGraphics());
        image.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        assertEquals("the clock face at 5,5", 0x606060, pixel[0] & 0xffffff);
        image.getRGB(pixel, 0, 1, 4, 4, 1, 1);
        assertEquals(0, pixel[0] & 0xffffff);
        long running = canvas.stopwatch.elapsed();
        Thread.sleep(20);
        assertTrue(canvas.stopwatch.elapsed() > running);
        choose(canvas, "Reset");
        long stopped = canvas.stopwatch.elapsed();
        Thread.sleep(20);
        assertEquals(stopped, canvas.stopwatch.elapsed());
    }

    /**
     * Pixel (x, y) sits at y * 40 + x. The five-point square from 10 to 30 is filled; the triangle
     * needs its closing edge from (6,6) back to (2,2) through (4,4); the thick line at x = 20 must
     * reach x = 22 but not x = 24.
     */
    @Test
    public void coord2DDrawsPolygonsIntoAGraphics() {
        Image image = Image.createImage(40, 40);
        Graphics g = image.getGraphics();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 40, 40);
        g.setColor(255, 255, 255);
        Coord2D.fillPolygon(g, new int[] { 10, 30, 30, 10, 10 }, new int[] { 10, 10, 30, 30, 10 }, 5);
        g.setColor(255, 0, 0);
        Coord2D.drawPolygon(g, new int[] { 2, 6, 6 }, new int[] { 2, 2, 6 }, 3);
        Coord2D.drawPolyline(g, new int[] { 35, 38 }, new int[] { 2, 2 }, 2);
        Coord2D.drawThickPolyline(g, new int[] { 20, 20 }, new int[] { 35, 36 }, 2);
        int[] rgb = new int[40 * 40];
        image.getRGB(rgb, 0, 40, 0, 0, 40, 40);
        assertEquals(0xffffff, rgb[20 * 40 + 20] & 0xffffff);
        assertEquals(0xffffff, rgb[11 * 40 + 29] & 0xffffff);
        assertEquals(0, rgb[20 * 40 + 32] & 0xffffff);
        assertEquals(0, rgb[8 * 40 + 20] & 0xffffff);
        assertEquals("closing edge", 0xff0000, rgb[4 * 40 + 4] & 0xffffff);
        assertEquals(0xff0000, rgb[2 * 40 + 37] & 0xffffff);
        assertEquals("thick", 0xff0000, rgb[35 * 40 + 22] & 0xffffff);
        assertEquals(0, rgb[35 * 40 + 24] & 0xffffff);
    }
}
