/*
 * Runs the Glass Cube game screen. The constructor registers the menu commands, creates a
 * PuzzleState stored under "GlassCubeData" and a Cube sized to the canvas, and then calls
 * initPuzzle. commandAction sends each menu choice to an inherited action such as nPuzzle or
 * resetPolyhedron, or to a shared screen. keyPressed turns the Up, Left and Right game actions
 * into twists of faces 2, 0 and 1. Both handlers rely on state held by PuzzleCanvas, such as
 * animating, lastPuzzle and currentHallOfFame.
 */
package BrideNex;

import TortaRel.PuzzleCanvas;
import TortaRel.PuzzleMidlet;
import TortaRel.PuzzleState;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/* documentation
   this class handles most UI stuff and also instantiates the appropriate type polyhedron ie. cube  
   this 3D version is the Glass Cube  
*/

class GlassCubeCanvas extends PuzzleCanvas {
    /**
     * Every screen command shares priority 2, so the platform decides their menu order; Exit alone
     * uses priority 1.
     */
    private final int PRI = 2;
    private Command cmExit   = new Command("Exit",          Command.EXIT,   1);
    private Command cmSame   = new Command("New puzzle",    Command.SCREEN, PRI);
    private Command cmInfo   = new Command("How to play",   Command.SCREEN, PRI);
    private Command cmFame   = new Command("Fastest times", Command.SCREEN, PRI);
    private Command cmReset  = new Command("Reset",         Command.SCREEN, PRI);
    private Command cmPuzzle2= new Command("2-puzzle",      Command.SCREEN, PRI);
    private Command cmPuzzle3= new Command("3-puzzle",      Command.SCREEN, PRI);
    private Command cmPuzzle4= new Command("4-puzzle",      Command.SCREEN, PRI);
    private Command cmPuzzle5= new Command("5-puzzle",      Command.SCREEN, PRI);
    private Command cmPuzzle6= new Command("6-puzzle",      Command.SCREEN, PRI);
    private Command cmPuzzle7= new Command("7-puzzle",      Command.SCREEN, PRI);
    private Command cmPuzzle8= new Command("8-puzzle",      Command.SCREEN, PRI);
    private Command cmPuzzle9= new Command("9-puzzle",      Command.SCREEN, PRI);
    private Command cmPuzzle10= new Command("10-puzzle",    Command.SCREEN, PRI);
    private Command cmPuzzle11= new Command("11-puzzle",    Command.SCREEN, PRI);
    private Command cmAbout      = new Command("About",     Command.SCREEN, PRI);

    /**
     * Commands are matched by identity against the fields above. A command that matches none of
     * them does nothing.
     */
    public void commandAction(Command c, Displayable d) {
        if(c == cmExit) {
            midlet.exitMIDlet();
        } else if(c == cmInfo) {
            PuzzleMidlet.setScreen(PuzzleMidlet.infoForm);
        } else if(c == cmReset) {
            resetPolyhedron();
        } else if(c == cmSame) {
            checkPuzzle();
            nPuzzle(lastPuzzle);
        } else if(c == cmPuzzle2) {
            // Each level command passes its own number, from 2 to 11, straight to nPuzzle.
            nPuzzle(2);
        } else if(c == cmPuzzle3) {
            nPuzzle(3);
        } else if(c == cmPuzzle4) {
            nPuzzle(4);
        } else if(c == cmPuzzle5) {
            nPuzzle(5);
        } else if(c == cmPuzzle6) {
            nPuzzle(6);
        } else if(c == cmPuzzle7) {
            nPuzzle(7);
        } else if(c == cmPuzzle8) {
            nPuzzle(8);
        } else if(c == cmPuzzle9) {
            nPuzzle(9);
        } else if(c == cmPuzzle10) {
            nPuzzle(10);
        } else if(c == cmPuzzle11) {
            nPuzzle(11);
        } else if(c == cmFame) {
            // The hall for the current level is shown first. showHall already switches to the fame
            // form, so the next line sets the same screen again.
            PuzzleMidlet.fameForm.showHall(currentHallOfFame);
            PuzzleMidlet.setScreen(PuzzleMidlet.fameForm);
        } else if ( c == cmAbout) {
            showAbout();
        }
    }

    /**
     * Clears showChoose first. A key press on an expired app only opens the expired screen, and
     * any key is ignored while the cube is animating.
     */
    public void keyPressed(int code) {
        showChoose = false;
        if(appExpired()) {
            PuzzleMidlet.setScreen(PuzzleMidlet.expiredForm);
            return;
        }

        if(animating) return; // prevents key entry when a a polyhedron is spinning

        // getGameAction maps device-specific key codes to game actions, so a joystick and a rocker
        // key both work. DOWN, FIRE and other actions are ignored.
        int game = getGameAction(code);
        switch(game) {
        case UP   : 
            // Mapping: UP twists face 2, LEFT twists face 0, and RIGHT twists face 1, each with
            // true as the second argument.
            doTheMove(2, true);
            break;
        case LEFT : 
            doTheMove(0, true);
            break;
        case RIGHT: 
            doTheMove(1, true);
            break;
        default:     break;
        }
        // This runs after every key that gets past the expiry and animation checks, even an
        // ignored one.
        System.gc();
    }

    private void addCommands() {
        this.addCommand(cmExit);
        this.addCommand(cmSame);
        this.addCommand(cmInfo);
        this.addCommand(cmFame);
        this.addCommand(cmReset);
        this.addCommand(cmPuzzle2);
        this.addCommand(cmPuzzle3);
        this.addCommand(cmPuzzle4);
        this.addCommand(cmPuzzle5);
        this.addCommand(cmPuzzle6);
        this.addCommand(cmPuzzle7);
        this.addCommand(cmPuzzle8);
        this.addCommand(cmPuzzle9);
        this.addCommand(cmPuzzle10);
        this.addCommand(cmPuzzle11);
        this.addCommand(cmAbout);
        // The canvas is its own listener, so every command added above reaches commandAction.
        this.setCommandListener(this);
    }

    public GlassCubeCanvas(PuzzleMidlet midlet) {
        super( midlet, 5, 5);

        // A trial build allows levels up to 2, in line with the free-version alert.
        trialLevel = 2;       // triallevel determines the max puzzle allowed when the app is a trial version
        addCommands();
        final byte FILEVERSION = 0;
        // FILEVERSION 0 and the record name are handed to PuzzleState together.
        state = new PuzzleState(FILEVERSION, "GlassCubeData");
        // The cube is given the canvas's current width and height, which are only available after
        // super() has run.
        polyhedron = new Cube(getWidth(), getHeight()); // this class can display a 3D cube
        // This is called last, after state and polyhedron are both assigned.
        initPuzzle();
    }
}
