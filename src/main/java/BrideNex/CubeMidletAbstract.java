/*
 * Sets up the shared startup of the Glass Cube midlet. The constructor runs general initialisation
 * through init1, then creates the GlassCubeCanvas and the info screen, then builds the
 * free-version, About and first-puzzle alerts, and calls init2 last to start the game. The order
 * matters: the info text depends on the canvas already existing, because its controls paragraph is
 * chosen from the canvas's phoneType. The inherited fields puzzleCanvas and infoForm are filled
 * here and are later read statically by the canvas and the other screens.
 */
package BrideNex;

import TortaRel.InfoScreen;
import TortaRel.PuzzleMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/* documentation
   shared part of the Cube apps  */

public abstract class CubeMidletAbstract extends PuzzleMidlet {
    /**
     * The canvas is assigned before makeInfoScreen runs, because makeInfoScreen calls
     * puzzleCanvas.phoneType().
     */
    private void createInstances() {
        puzzleCanvas               = new GlassCubeCanvas(this);
        makeInfoScreen(); // sets up game-dependant info screen
    }

    private void makeInfoScreen() {
        // Only phone type 3 gets the rocker-only wording. Every other value, including ones not
        // listed here, falls through to the joystick-or-rocker wording.
        int phType = puzzleCanvas.phoneType();
        String controls = "";
        switch (phType) {
        case 3: // phone type without a joystick
            controls = "Moving the rocker key Up, Left or Right will twist each of the 3 front faces of the cube clockwise.\n\n";
            break;
        default:
            controls = "Moving the joystick or rocker key Up, Left or Right will twist each of the 3 front faces of the cube clockwise.\n\n";
            break;
        }

        // The chosen controls paragraph is placed between the CONTROLS and MENU OPTIONS headings.
        // The menu entries described below match the commands registered by GlassCubeCanvas.
        String info = new StringBuffer()
            .append("GOAL:\nThe Glass Cube is transparent so that you can see all sides at once. The goal is to solve the cube so that ")
            .append("there is only one color on each faces. To jumble the cube, choose one of the puzzles in the menu.")
            .append("\n\nCONTROLS:\n")
            .append(controls)
            .append("MENU OPTIONS:\n\n")
            .append("[2- to 11-puzzle]\n")
            .append("- Gives you a new, randomly-set puzzle which can be ")
            .append("solved in 2 to 11 Moves. ")
            .append("NOTE: One 'Move' is a 'Quarter-turn' (1 twist), a 'Half-turn' ")
            .append("(2 twists) or a 'Three-quarter-turn' (3 twists). ")
            .append("So a 2-puzzle can take anything between 2 twists and 6 twists. ")
            .append("11 Moves is the most difficult the pyramid can get")
            .append("\n\n")
            .append("[New puzzle]\n")
            .append("- Start a new puzzle of the same difficulty as the last puzzle")
            .append("\n\n")
            .append("[Fastest times]\n")
            .append("- Show the times of the fastest solutions, starting with the current level")
            .append("\n\n")
            .append("[Reset]\n")
            .append("- Reset the cube to the solved position")
            .append("\n\n")
            .append("NOTE: \nThe back faces can't be twisted. In fact, the furthest corner can't be ")
            .append("moved at all! But this doesn't restrict the possible moves ")
            .append("because - relatively speaking - twisting a back face has the same effect ")
            .append("as twisting the opposing front face in the opposite direction. ")
            .append("\n\n")
            .append("TIP:\nYou can exit a puzzle at any time and resume later.")
            .toString()
            ;
        // The result becomes the inherited infoForm, which the canvas shows for its "How to play"
        // command.
        infoForm                   = new InfoScreen("Cube info", "", info);
    }

    public CubeMidletAbstract() {
        // Ten matches the ten levels, 2-puzzle through 11-puzzle, that the canvas menu offers.
        final int NUMPUZZLES = 10;
        // This must run before createInstances, because the canvas constructor receives this
        // midlet and uses its setup.
        init1(NUMPUZZLES);            // does general initialisation
        createInstances();            // creates the objects that do all the work
        // This alert's text refers to levels above 2, which matches the canvas's trialLevel of 2.
        freeVersionAlert           = new Alert("Free version",
            "Puzzle levels higher than 2 are available in the Full Version of the Cube puzzle at www.puzzlehouse.example",
            null, AlertType.INFO);
        initAbout();
        firstPuzzleAlert           = new Alert("2-puzzle",
            "The first puzzle is a 2-puzzle. This takes 2 'Moves' to solve. A 'Move' is a quarter-turn, a half-turn, or a three-quarter-turn of a cube face.",
            null, AlertType.INFO);
        // This runs last because it starts the game, so the canvas, info screen and alerts must
        // already be assigned.
        init2();                        // does more general initialisation and starts the game
    }
}
