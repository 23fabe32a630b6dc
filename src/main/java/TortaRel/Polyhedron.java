package TortaRel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/* documentation
   the solid that a puzzle canvas draws, twists, scrambles and saves
*/

public abstract class Polyhedron {
    /**
     * Screen position of the solid's centre.
     */
    protected int XORIGIN, YORIGIN;

    /* number of doSpin steps in one twist */
    public abstract int getTwistSteps();

    /**
     * The canvas sets this true before the spin steps and false once the colours have moved and
     * the face is straightened.
     */
    public abstract void setTwisted(boolean solidTwisted);

    /**
     * Axis is a face index 0 to 2, as the canvas keys pass it.
     */
    public abstract void setSpinVector(int axis, boolean clockwise);

    public abstract void doSpin();

    /**
     * Moves the colours one quarter turn of the face chosen by setSpinVector; four calls bring the
     * face back.
     */
    public abstract void twistSegments();

    public abstract void straighten();

    public abstract void nPuzzle(int n);

    public abstract void unjumble();

    public abstract boolean jumbled();

    public abstract void paintBackground(Graphics g);

    public abstract void paint(Graphics g);

    /**
     * Must write the same fields in the same order that loadMe reads, since the parts are stored
     * back to back in one record.
     */
    public abstract void saveMe(DataOutputStream outputStream) throws IOException;

    public abstract void loadMe(DataInputStream inputStream) throws EOFException, IOException;

    /**
     * Called instead of loadMe when nothing usable was saved.
     */
    public abstract void initMe();
}
