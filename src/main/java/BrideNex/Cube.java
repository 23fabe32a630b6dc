/*
 * Models a 2x2x2 colour cube puzzle and draws it in isometric projection with MIDP Graphics.
 * Sticker colours live in eight Cubelet objects, one colour per axis. unjumble, twistSegments and
 * nPuzzle change them, jumbled checks them, and saveMe and loadMe stream them as 24 ints in a
 * fixed order. Geometry is kept apart from colour: eight corner vertices in thousandths of a pixel
 * are turned by setSpinVector followed by doSpin calls and re-projected into the rPoints grid,
 * while uPoints keeps the unrotated projection made at construction. paint uses both grids
 * together with the shared twisted, spinAxis, drawingUnrotatedPart and numStepsDone state, drawing
 * back stickers and lines before front ones.
 */
package BrideNex;

import TortaRel.Coord2D;
import TortaRel.Coord3D;
import TortaRel.Matrix;
import TortaRel.Polyhedron;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Cube extends Polyhedron {
	/**
	 * Three spin steps of 30 degrees (see SIN_STEP_K and COS_STEP_K) add up to a quarter turn.
	 */
	public final int TWISTSTEPS = 3;

	public int getTwistSteps() {
		return TWISTSTEPS;
	}

	/**
	 * In thousandths of a pixel, as project's divisions show; setSize writes it and
	 * unrotateVertices reads it, so setSize must run first.
	 */
	private int cubeletSizeK; // sidelength of one cubelet
	/**
	 * Indexed [x][y][z]; each cubelet holds one sticker colour per axis (0=X, 1=Y, 2=Z), and index
	 * 0 along an axis is the +K side and the layer twistSegments turns.
	 */
	private Cubelet[][][] cubelet;
	private Coord3D[][][] vertex; // corners of the whole cube
	/**
	 * 3x3x3 grid: even indices are projected corners, odd indices are midpoints; used for the half
	 * that stays still during a twist.
	 */
	private Coord2D[][][] uPoints; // projected points of the unrotated cube
	/**
	 * Re-projected by straighten and doSpin; paintWholeCube draws only from this grid.
	 */
	private Coord2D[][][] rPoints; // projected points of the rotating part

	private Matrix spinMatrix = new Matrix(); // generates the desired rotation
	/**
	 * Sine and cosine of 30 degrees in thousandths, so each doSpin turns the corners by 30
	 * degrees.
	 */
	private final int SIN_STEP_K = 500;
	private final int COS_STEP_K = 866;
	private boolean twisted = false; // is step twisted?
	private boolean drawingUnrotatedPart = false; // is this the unrotated part
													// of a step?
	private boolean drawingObscuredPart = false;
	private int spinAxis = 0; // 0=X, 1=Y, 2=Z
	private boolean spinClockwise = true;
	/**
	 * Zeroed by straighten; from 2 on, faceObscured and setStrokeType use their rotated visibility
	 * tables.
	 */
	private int numStepsDone; // number of step-rotations
	private int screenWidth;
	private int screenHeight;
	/**
	 * randFace chooses axes and randDir chooses twist counts in nPuzzle.
	 */
	private Random randFace = new Random();
	private Random randDir = new Random();

	/**
	 * Writes 24 ints: for each axis f, each side s (0 then 1), the four stickers of that face in
	 * m,n order. Putting s in the f-th index keeps all four reads on one outer face. loadMe reads
	 * in exactly this order, so both must change together.
	 */
	public void saveMe(DataOutputStream outputStream) throws IOException {
		int segColour = -1;
		for (int f = 0; f < 3; f++) {
			for (int s = 0; s < 2; s++)
				for (int m = 0; m < 2; m++)
					for (int n = 0; n < 2; n++) {
						if (f == 0) {
							segColour = cubelet[s][m][n].getColour(0);
						}
						if (f == 1) {
							segColour = cubelet[m][s][n].getColour(1);
						}
						if (f == 2) {
							segColour = cubelet[m][n][s].getColour(2);
						}
						outputStream.writeInt(segColour);
					}
		}
	}

	/**
	 * Reads the 24 ints in saveMe's order. If the stream ends early, readInt throws EOFException
	 * and the cubelets already read keep their new colours.
	 */
	public void loadMe(DataInputStream inputStream) throws EOFException, IOException {
		for (int f = 0; f < 3; f++) {
			for (int s = 0; s < 2; s++)
				for (int m = 0; m < 2; m++)
					for (int n = 0; n < 2; n++) {
						int segColour = inputStream.readInt();
						if (f == 0) {
							cubelet[s][m][n].setColour(0, segColour);
						}
						if (f == 1) {
							cubelet[m][s][n].setColour(1, segColour);
						}
						if (f == 2) {
							cubelet[m][n][s].setColour(2, segColour);
						}
					}
		}
	}

	public void initMe() {
		unjumble();
	}

	/**
	 * Walks the six faces numbered 2*f+s. The first sticker of each face sets faceColour and the
	 * other three are compared with it. Any mismatch sets the result, and the loop does not stop
	 * early. A cube just set by unjumble gives false.
	 */
	public boolean jumbled() {
		boolean jumbledState = false;
		int currentFace = -1;
		int faceColour = -1;

		int segColour = -1;
		for (int f = 0; f < 3; f++) {
			for (int s = 0; s < 2; s++) {
				int thisFace = 2 * f + s;
				for (int m = 0; m < 2; m++)
					for (int n = 0; n < 2; n++) {
						if (f == 0) {
							segColour = cubelet[s][m][n].getColour(0);
						}
						if (f == 1) {
							segColour = cubelet[m][s][n].getColour(1);
						}
						if (f == 2) {
							segColour = cubelet[m][n][s].getColour(2);
						}
						// currentFace starts at -1, so the first sticker of face 0 also takes this
						// branch.
						if (thisFace != currentFace) {
							currentFace = thisFace;
							faceColour = segColour;
						} else {
							if (segColour != faceColour) {
								jumbledState = true;
							}
						}
					}
			}
		}
		return jumbledState;
	}

	private int abs(int x) {
		if (x > 0) {
			return x;
		} else
			return -x;
	}

	private void invisibleRandomRotate() {
	}

	// n face changes, each by 1-3 turns
	public void nPuzzle(int n) {
		// Scrambling from the solved state means only the n moves decide the result.
		unjumble();
		int NUMFACES = 3;
		int MAXTWISTS = 3;
		// abs keeps the remainder non-negative, except for Integer.MIN_VALUE, which stays
		// negative under negation.
		int face = abs(randFace.nextInt()) % NUMFACES;
		for (int i = 0; i < n; i++) {
			// Adding 1 or 2 mod 3 moves to another axis, so two moves in a row never turn the same
			// layer; e.g. face 2 plus 2 gives 4 % 3 = 1.
			int faceInc = abs(randFace.nextInt()) % 2;
			faceInc++;
			face += faceInc;
			face %= NUMFACES;
			// One to three quarter turns; four would bring the layer back to where it started.
			int numTwists = 1 + abs(randDir.nextInt()) % MAXTWISTS;
			// Leaves spinAxis set to the last axis turned, and the drawing code reads that value
			// later.
			twistSegments(face, numTwists);
		}
		invisibleRandomRotate();
		// Resets the corners and numStepsDone so the scrambled colours are shown on an unturned
		// cube.
		straighten();
	}

	/**
	 * unjumble gives the side numbered 2f+s colour 2f+s, so each of colours 0-5 marks one home
	 * face; any other value draws black.
	 */
	private void setColour(Graphics g, int colour) {
		switch (colour) {
		case 0:
			g.setColor(255, 0, 0); // Red
			break;
		case 1:
			g.setColor(255, 255, 255); // White
			break;
		case 2:
			g.setColor(0, 0, 255); // Blue
			break;
		case 3:
			g.setColor(0, 255, 255); // Cyan
			break;
		case 4:
			g.setColor(255, 192, 0); // Orange
			break;
		case 5:
			g.setColor(192, 128, 255); // Violet
			break;
		default:
			g.setColor(0, 0, 0); // Black
		}
	}

	/**
	 * Solved state: on each axis, index 0 gets the even colour and index 1 the odd one, so X holds
	 * 0/1, Y holds 2/3 and Z holds 4/5.
	 */
	public void unjumble() {
		int D = 2;
		for (int x = 0; x < D; x++) {
			for (int y = 0; y < D; y++) {
				for (int z = 0; z < D; z++) {
					if (x == 0) {
						cubelet[x][y][z].setColour(0, 0);
					} else {
						cubelet[x][y][z].setColour(0, 1);
					}
					if (y == 0) {
						cubelet[x][y][z].setColour(1, 2);
					} else {
						cubelet[x][y][z].setColour(1, 3);
					}
					if (z == 0) {
						cubelet[x][y][z].setColour(2, 4);
					} else {
						cubelet[x][y][z].setColour(2, 5);
					}
				}
			}
		}
	}

	/**
	 * Sets spinAxis as a side effect before the repeated quarter turns.
	 */
	private void twistSegments(int face, int numTwists) {
		spinAxis = face;
		for (int i = 0; i < numTwists; i++)
			twistSegments();
	}

	/**
	 * Colour-only quarter turn of the index-0 layer about spinAxis. Four cubelets are cycled
	 * through one temporary Cubelet: each takes the colours of the next one in the cycle and the
	 * last takes the saved first. The spin-axis sticker keeps its slot while the other two slots
	 * swap, because a quarter turn moves a sticker facing one of those axes to face the other.
	 * Copying in a different order would overwrite a cubelet before it is read.
	 */
	public void twistSegments() {

		Cubelet save = new Cubelet();
		switch (spinAxis) { // 0=X, 1=Y, 2=Z
		// Cycle (0,0,0) <- (0,1,0) <- (0,1,1) <- (0,0,1) <- saved; the Y and Z slots swap.
		case 0:
			save.setColour(0, cubelet[0][0][0].getColour(0));
			save.setColour(1, cubelet[0][0][0].getColour(1));
			save.setColour(2, cubelet[0][0][0].getColour(2));
			cubelet[0][0][0].setColour(0, cubelet[0][1][0].getColour(0));
			cubelet[0][0][0].setColour(1, cubelet[0][1][0].getColour(2));
			cubelet[0][0][0].setColour(2, cubelet[0][1][0].getColour(1));
			cubelet[0][1][0].setColour(0, cubelet[0][1][1].getColour(0));
			cubelet[0][1][0].setColour(1, cubelet[0][1][1].getColour(2));
			cubelet[0][1][0].setColour(2, cubelet[0][1][1].getColour(1));
			cubelet[0][1][1].setColour(0, cubelet[0][0][1].getColour(0));
			cubelet[0][1][1].setColour(1, cubelet[0][0][1].getColour(2));
			cubelet[0][1][1].setColour(2, cubelet[0][0][1].getColour(1));
			cubelet[0][0][1].setColour(0, save.getColour(0));
			cubelet[0][0][1].setColour(1, save.getColour(2));
			cubelet[0][0][1].setColour(2, save.getColour(1));
			break;
		// Cycle (0,0,0) <- (0,0,1) <- (1,0,1) <- (1,0,0) <- saved; the X and Z slots swap.
		case 1:
			save.setColour(1, cubelet[0][0][0].getColour(1));
			save.setColour(2, cubelet[0][0][0].getColour(2));
			save.setColour(0, cubelet[0][0][0].getColour(0));
			cubelet[0][0][0].setColour(1, cubelet[0][0][1].getColour(1));
			cubelet[0][0][0].setColour(2, cubelet[0][0][1].getColour(0));
			cubelet[0][0][0].setColour(0, cubelet[0][0][1].getColour(2));
			cubelet[0][0][1].setColour(1, cubelet[1][0][1].getColour(1));
			cubelet[0][0][1].setColour(2, cubelet[1][0][1].getColour(0));
			cubelet[0][0][1].setColour(0, cubelet[1][0][1].getColour(2));
			cubelet[1][0][1].setColour(1, cubelet[1][0][0].getColour(1));
			cubelet[1][0][1].setColour(2, cubelet[1][0][0].getColour(0));
			cubelet[1][0][1].setColour(0, cubelet[1][0][0].getColour(2));
			cubelet[1][0][0].setColour(1, save.getColour(1));
			cubelet[1][0][0].setColour(2, save.getColour(0));
			cubelet[1][0][0].setColour(0, save.getColour(2));
			break;
		// Cycle (0,0,0) <- (1,0,0) <- (1,1,0) <- (0,1,0) <- saved; the X and Y slots swap.
		case 2:
			save.setColour(2, cubelet[0][0][0].getColour(2));
			save.setColour(0, cubelet[0][0][0].getColour(0));
			save.setColour(1, cubelet[0][0][0].getColour(1));
			cubelet[0][0][0].setColour(2, cubelet[1][0][0].getColour(2));
			cubelet[0][0][0].setColour(0, cubelet[1][0][0].getColour(1));
			cubelet[0][0][0].setColour(1, cubelet[1][0][0].getColour(0));
			cubelet[1][0][0].setColour(2, cubelet[1][1][0].getColour(2));
			cubelet[1][0][0].setColour(0, cubelet[1][1][0].getColour(1));
			cubelet[1][0][0].setColour(1, cubelet[1][1][0].getColour(0));
			cubelet[1][1][0].setColour(2, cubelet[0][1][0].getColour(2));
			cubelet[1][1][0].setColour(0, cubelet[0][1][0].getColour(1));
			cubelet[1][1][0].setColour(1, cubelet[0][1][0].getColour(0));
			cubelet[0][1][0].setColour(2, save.getColour(2));
			cubelet[0][1][0].setColour(0, save.getColour(1));
			cubelet[0][1][0].setColour(1, save.getColour(0));
			break;
		}
	}

	public void rotateSegments() {
	}

	/**
	 * Closes the outline by repeating the first point as the fifth, and passes all five points to
	 * Coord2D.fillPolygon in the current colour.
	 */
	private void fillPolygon(Graphics g, Coord2D a, Coord2D b, Coord2D c, Coord2D d) {
		int[] x = new int[5];
		int[] y = new int[5];
		x[0] = a.x;
		x[1] = b.x;
		x[2] = c.x;
		x[3] = d.x;
		y[0] = a.y;
		y[1] = b.y;
		y[2] = c.y;
		y[3] = d.y;
		x[4] = x[0];
		y[4] = y[0];
		Coord2D.fillPolygon(g, x, y, 5);
	}

	private void drawPolygon(Graphics g, Coord2D a, Coord2D b, Coord2D c, Coord2D d) {
		g.drawLine(a.x, a.y, b.x, b.y);
		g.drawLine(b.x, b.y, c.x, c.y);
		g.drawLine(c.x, c.y, d.x, d.y);
		g.drawLine(d.x, d.y, a.x, a.y);
	}

	private void drawMask(Graphics g) {
	}

	// Weighted point between a and b: percent is the weight given to a
	// (100 gives a, 0 gives b)
	private Coord2D interpolate(int percent, Coord2D a, Coord2D b) {
		Coord2D res = new Coord2D();
		// Integer division truncates; e.g. percent 62 with a.x 100 and b.x 0 gives 62.
		res.x = (percent * a.x + (100 - percent) * b.x) / 100;
		res.y = (percent * a.y + (100 - percent) * b.y) / 100;
		return res;
	}

	private Coord2D average(Coord2D a, Coord2D b) {
		Coord2D res = new Coord2D();
		res.x = (a.x + b.x) / 2;
		res.y = (a.y + b.y) / 2;
		return res;
	}

	/**
	 * Shrinks the quad toward its centre, the midpoint of diagonal a-c, to leave gaps between
	 * stickers. Back stickers keep 45% of each corner's distance from the centre and front ones
	 * keep 62%. Example: corner x 0, centre x 100 gives 55 for a back sticker and 38 for a front
	 * one. The fill uses the colour the caller set.
	 */
	private void paintAFace(Graphics g, Coord2D a, Coord2D b, Coord2D c, Coord2D d) {
		Coord2D centre = average(a, c);
		Coord2D p, q, r, s;
		if (drawingObscuredPart) {
			p = interpolate(45, a, centre);
			q = interpolate(45, b, centre);
			r = interpolate(45, c, centre);
			s = interpolate(45, d, centre);
		} else {
			p = interpolate(62, a, centre);
			q = interpolate(62, b, centre);
			r = interpolate(62, c, centre);
			s = interpolate(62, d, centre);
		}
		fillPolygon(g, p, q, r, s);
		if (!drawingObscuredPart) {
			g.setColor(0, 0, 0);
			drawPolygon(g, p, q, r, s);
		}
	}

	// Reset the cube's corners to their unrotated positions
	private void unrotateVertices() {
		// Index 0 maps to +K and index 1 to -K on each axis, so the cube is centred on the origin
		// with edge 2K. Example: K 60000 gives -60000 for index 1. This also discards rounding
		// built up by doSpin.
		int K = cubeletSizeK;
		int D = 2;
		for (int x = 0; x < D; x++) {
			for (int y = 0; y < D; y++) {
				for (int z = 0; z < D; z++) {
					vertex[x][y][z].set(K - 2 * x * K, K - 2 * y * K, K - 2 * z * K);
				}
			}
		}
	}

	/**
	 * Isometric projection about (XORIGIN, YORIGIN): a thousandths factor times a thousandths
	 * coordinate needs /1000000, and z needs only /1000 and moves the point up. Example: corner
	 * (60000, 0, 0) lands 51 pixels left of and 30 below the origin.
	 */
	private Coord2D project(Coord3D p) {
		Coord2D q = new Coord2D();
		q.x = XORIGIN + COS30K * (p.yK - p.xK) / 1000000;
		q.y = YORIGIN + SIN30K * (p.xK + p.yK) / 1000000 - p.zK / 1000;
		return q;
	}

	/**
	 * Vertex index i goes to grid index 2i. Because the projection is linear, the midpoint of two
	 * projected points is the projection of the 3D midpoint up to rounding, so edge midpoints,
	 * face centres (from a face diagonal) and the body centre (from the main diagonal) need no 3D
	 * points. Each entry is replaced by a new Coord2D.
	 */
	private void set2DPoints(Coord2D[][][] p) {
		int D = 2;
		for (int x = 0; x < D; x++) {
			for (int y = 0; y < D; y++) {
				for (int z = 0; z < D; z++) {
					p[2 * x][2 * y][2 * z] = project(vertex[x][y][z]);
				}
			}
		}
		p[0][0][1] = average(p[0][0][0], p[0][0][2]);
		p[0][1][0] = average(p[0][0][0], p[0][2][0]);
		p[0][2][1] = average(p[0][2][0], p[0][2][2]);
		p[0][1][2] = average(p[0][0][2], p[0][2][2]);
		p[1][0][0] = average(p[0][0][0], p[2][0][0]);
		p[1][0][2] = average(p[0][0][2], p[2][0][2]);
		p[1][2][0] = average(p[0][2][0], p[2][2][0]);
		p[1][2][2] = average(p[0][2][2], p[2][2][2]);
		p[2][0][1] = average(p[2][0][0], p[2][0][2]);
		p[2][1][0] = average(p[2][0][0], p[2][2][0]);
		p[2][2][1] = average(p[2][2][0], p[2][2][2]);
		p[2][1][2] = average(p[2][0][2], p[2][2][2]);
		p[0][1][1] = average(p[0][0][0], p[0][2][2]);
		p[2][1][1] = average(p[2][0][0], p[2][2][2]);
		p[1][0][1] = average(p[0][0][0], p[2][0][2]);
		p[1][2][1] = average(p[0][2][0], p[2][2][2]);
		p[1][1][0] = average(p[0][0][0], p[2][2][0]);
		p[1][1][2] = average(p[0][0][2], p[2][2][2]);
		p[1][1][1] = average(p[0][0][0], p[2][2][2]);
	}

	/**
	 * Sets the line grey and returns whether the line belongs to the back layer. y and z are the
	 * line's two fixed grid indices, and callers pass them in an order that depends on the axis.
	 * Before the second spin step, or for the still half, the pairs (2,2), (1,2) and (2,1) are
	 * hidden. Later, for a clockwise spin, the hidden set depends on relativeAxis; e.g. spinAxis 0
	 * with axis 2 gives (3+0-2)%3 = 1.
	 */
	private boolean setStrokeType(Graphics g, int axis, int y, int z) {
		boolean obscured = false;
		int relativeAxis = (3 + spinAxis - axis) % 3;
		if (numStepsDone < 2 | drawingUnrotatedPart) {
			obscured = ((y == 2) & (z == 2));
			obscured |= ((y == 1) & (z == 2));
			obscured |= ((y == 2) & (z == 1));
		} else {
			if (spinClockwise) {
				switch (relativeAxis) {
				case 0: // X
					obscured |= ((y == 0) & (z == 2));
					obscured |= ((y == 0) & (z == 1));
					obscured |= ((y == 1) & (z == 2));
					break;
				case 1: // Y
					obscured |= ((y == 2) & (z == 0));
					obscured |= ((y == 1) & (z == 0));
					obscured |= ((y == 2) & (z == 1));
					break;
				case 2: // Z
					obscured |= ((y == 2) & (z == 2));
					obscured |= ((y == 1) & (z == 2));
					obscured |= ((y == 2) & (z == 1));
					break;
				}
			}
		}
		if (obscured) {
			g.setColor(128, 128, 128);
		} else {
			g.setColor(192, 192, 192);
		}
		return obscured;
	}

	private void drawLine(Graphics g, Coord2D a, Coord2D b) {
		g.drawLine(a.x, a.y, b.x, b.y);
	}

	/**
	 * Draws grid lines parallel to each axis. The pair (1,1) is skipped because that line runs
	 * through the middle of the cube, which leaves 8 lines per axis. A line is drawn only in the
	 * pass that matches its obscured flag, so it appears once across the back and front passes.
	 * setStrokeType runs even for lines this pass skips, because it is also what decides the
	 * layer.
	 */
	private void paintLinesLayer(Graphics g, boolean frontLayer) {
		int D = 3;
		boolean backLayer = !frontLayer;
		boolean obscured;
		// X lines
		for (int y = 0; y < D; y++) {
			for (int z = 0; z < D; z++) {
				if (!((y == 1) & (z == 1))) {
					obscured = setStrokeType(g, 0, y, z);
					if (backLayer == obscured) {
						drawLine(g, rPoints[0][y][z], rPoints[2][y][z]);
					}
				}
			}
		}
		// Y lines
		for (int x = 0; x < D; x++) {
			for (int z = 0; z < D; z++) {
				if (!((x == 1) & (z == 1))) {
					obscured = setStrokeType(g, 1, z, x);
					if (backLayer == obscured) {
						drawLine(g, rPoints[x][0][z], rPoints[x][2][z]);
					}
				}
			}
		}
		// Z lines
		for (int x = 0; x < D; x++) {
			for (int y = 0; y < D; y++) {
				if (!((x == 1) & (y == 1))) {
					obscured = setStrokeType(g, 2, x, y);
					if (backLayer == obscured) {
						drawLine(g, rPoints[x][y][0], rPoints[x][y][2]);
					}
				}
			}
		}
	}

	/**
	 * Twist about X. The still half uses uPoints: X segments from grid 1 to 2, and Y and Z lines
	 * only on plane x=2. The turning half uses rPoints: X segments from 0 to 1, and Y and Z lines
	 * on planes 0 and 1, so the cut plane x=1 is drawn with the turning half.
	 */
	private void XhalfPaintLinesLayer(Graphics g, boolean frontLayer) {

		Coord2D[][][] p;
		if (drawingUnrotatedPart) {
			p = uPoints;
		} else {
			p = rPoints;
		}
		int D = 3;
		boolean backLayer = !frontLayer;
		boolean obscured;
		int x1 = drawingUnrotatedPart ? 1 : 0;
		int x2 = x1 + 1;
		for (int y = 0; y < D; y++) {
			for (int z = 0; z < D; z++) {
				if (!((y == 1) & (z == 1))) {
					obscured = setStrokeType(g, 0, y, z);
					if (backLayer == obscured) {
						drawLine(g, p[x1][y][z], p[x2][y][z]);
					}
				}
			}
		}
		if (drawingUnrotatedPart) {
			x1 = 2;
			x2 = 3;
		} else {
			x1 = 0;
			x2 = 2;
		}
		// Y lines
		for (int x = x1; x < x2; x++) {
			for (int z = 0; z < D; z++) {
				if (!((x == 1) & (z == 1))) {
					obscured = setStrokeType(g, 1, z, x);
					if (backLayer == obscured) {
						drawLine(g, p[x][0][z], p[x][2][z]);
					}
				}
			}
		}

		// Z lines
		for (int x = x1; x < x2; x++) {
			for (int y = 0; y < D; y++) {
				if (!((x == 1) & (y == 1))) {
					obscured = setStrokeType(g, 2, x, y);
					if (backLayer == obscured) {
						drawLine(g, p[x][y][0], p[x][y][2]);
					}
				}
			}
		}
	}

	/**
	 * Same split for a twist about Y. The still half draws X and Z lines on y=2 and Y segments
	 * 1..2 from uPoints. The turning half draws planes y=0 and y=1 and Y segments 0..1 from
	 * rPoints.
	 */
	private void YhalfPaintLinesLayer(Graphics g, boolean frontLayer) {
		int D = 3;
		boolean backLayer = !frontLayer;
		boolean obscured;
		if (drawingUnrotatedPart) {
			// X lines
			for (int y = 2; y < D; y++) {
				for (int z = 0; z < D; z++) {
					if (!((y == 1) & (z == 1))) {
						obscured = setStrokeType(g, 0, y, z);
						if (backLayer == obscured) {
							drawLine(g, uPoints[0][y][z], uPoints[2][y][z]);
						}
					}
				}
			}
			// Y lines
			for (int x = 0; x < D; x++) {
				for (int z = 0; z < D; z++) {
					if (!((x == 1) & (z == 1))) {
						obscured = setStrokeType(g, 1, z, x);
						if (backLayer == obscured) {
							drawLine(g, uPoints[x][1][z], uPoints[x][2][z]);
						}
					}
				}
			}
			// Z lines
			for (int x = 0; x < D; x++) {
				for (int y = 2; y < D; y++) {
					if (!((x == 1) & (y == 1))) {
						obscured = setStrokeType(g, 2, x, y);
						if (backLayer == obscured) {
							drawLine(g, uPoints[x][y][0], uPoints[x][y][2]);
						}
					}
				}
			}
		} else {
			// X lines
			for (int y = 0; y < 2; y++) {
				for (int z = 0; z < D; z++) {
					if (!((y == 1) & (z == 1))) {
						obscured = setStrokeType(g, 0, y, z);
						if (backLayer == obscured) {
							drawLine(g, rPoints[0][y][z], rPoints[2][y][z]);
						}
					}
				}
			}
			// Y lines
			for (int x = 0; x < D; x++) {
				for (int z = 0; z < D; z++) {
					if (!((x == 1) & (z == 1))) {
						obscured = setStrokeType(g, 1, z, x);
						if (backLayer == obscured) {
							drawLine(g, rPoints[x][0][z], rPoints[x][1][z]);
						}
					}
				}
			}
			// Z lines
			for (int x = 0; x < D; x++) {
				for (int y = 0; y < 2; y++) {
					if (!((x == 1) & (y == 1))) {
						obscured = setStrokeType(g, 2, x, y);
						if (backLayer == obscured) {
							drawLine(g, rPoints[x][y][0], rPoints[x][y][2]);
						}
					}
				}
			}
		}
	}

	/**
	 * Same split for a twist about Z. The still half draws X and Y lines on z=2 and Z segments
	 * 1..2 from uPoints. The turning half draws planes z=0 and z=1 and Z segments 0..1 from
	 * rPoints.
	 */
	private void ZhalfPaintLinesLayer(Graphics g, boolean frontLayer) {
		int D = 3;
		boolean backLayer = !frontLayer;
		boolean obscured;
		if (drawingUnrotatedPart) {
			// X lines
			for (int y = 0; y < D; y++) {
				for (int z = 2; z < D; z++) {
					if (!((y == 1) & (z == 1))) {
						obscured = setStrokeType(g, 0, y, z);
						if (backLayer == obscured) {
							drawLine(g, uPoints[0][y][z], uPoints[2][y][z]);
						}
					}
				}
			}
			// Y lines
			for (int x = 0; x < D; x++) {
				for (int z = 2; z < D; z++) {
					if (!((x == 1) & (z == 1))) {
						obscured = setStrokeType(g, 1, z, x);
						if (backLayer == obscured) {
							drawLine(g, uPoints[x][0][z], uPoints[x][2][z]);
						}
					}
				}
			}
			// Z lines
			for (int x = 0; x < D; x++) {
				for (int y = 0; y < D; y++) {
					if (!((x == 1) & (y == 1))) {
						obscured = setStrokeType(g, 2, x, y);
						if (backLayer == obscured) {
							drawLine(g, uPoints[x][y][1], uPoints[x][y][2]);
						}
					}
				}
			}
		} else {
			// X lines
			for (int y = 0; y < D; y++) {
				for (int z = 0; z < 2; z++) {
					if (!((y == 1) & (z == 1))) {
						obscured = setStrokeType(g, 0, y, z);
						if (backLayer == obscured) {
							drawLine(g, rPoints[0][y][z], rPoints[2][y][z]);
						}
					}
				}
			}
			// Y lines
			for (int x = 0; x < D; x++) {
				for (int z = 0; z < 2; z++) {
					if (!((x == 1) & (z == 1))) {
						obscured = setStrokeType(g, 1, z, x);
						if (backLayer == obscured) {
							drawLine(g, rPoints[x][0][z], rPoints[x][2][z]);
						}
					}
				}
			}
			// Z lines
			for (int x = 0; x < D; x++) {
				for (int y = 0; y < D; y++) {
					if (!((x == 1) & (y == 1))) {
						obscured = setStrokeType(g, 2, x, y);
						if (backLayer == obscured) {
							drawLine(g, rPoints[x][y][0], rPoints[x][y][1]);
						}
					}
				}
			}
		}
	}

	// Draws the edges of the current half for the given layer
	private void halfPaintLinesLayer(Graphics g, boolean frontLayer) {

		// A spinAxis outside 0-2 draws no lines.
		switch (spinAxis) {
		case 0:
			XhalfPaintLinesLayer(g, frontLayer);
			break;
		case 1:
			YhalfPaintLinesLayer(g, frontLayer);
			break;
		case 2:
			ZhalfPaintLinesLayer(g, frontLayer);
			break;
		}
	}

	/**
	 * Unturned view: the index-1 (-K) side on each axis is in the back layer. After the second
	 * spin step, the hidden side depends on spinAxis; e.g. spinAxis 0 hides y index 0 instead of 1
	 * for face 1.
	 */
	private boolean faceObscured(int face, int x, int y, int z) {
		boolean obscured = false;
		if (numStepsDone < 2 | drawingUnrotatedPart) {
			obscured = ((face == 0) & (x == 1));
			obscured |= ((face == 1) & (y == 1));
			obscured |= ((face == 2) & (z == 1));
		} else {

			switch (spinAxis) {
			case 0:
				obscured |= ((face == 0) & (x == 1));
				obscured |= ((face == 1) & (y == 0));
				obscured |= ((face == 2) & (z == 1));
				break;
			case 1:
				obscured |= ((face == 0) & (x == 1));
				obscured |= ((face == 1) & (y == 1));
				obscured |= ((face == 2) & (z == 0));
				break;
			case 2:
				obscured |= ((face == 0) & (x == 0));
				obscured |= ((face == 1) & (y == 1));
				obscured |= ((face == 2) & (z == 1));
				break;
			}
		}
		return obscured;
	}

	/**
	 * A sticker is drawn when it lies in the half and the layer being painted. When twisted, index
	 * 0 on spinAxis is the turning half, and the != test admits it only when drawingUnrotatedPart
	 * is false. Example: spinAxis 1, y 0, unrotated pass false gives false != true = true. When
	 * not twisted, every sticker passes the half test.
	 */
	private boolean paintableFace(boolean frontLayer, int face, int x, int y, int z) {
		boolean paintable = true;
		boolean correctHalf = false;
		// First check that this face is in the correct part of the cube (half)
		boolean twistedHalf = false;
		boolean correctLayer = true;
		if (twisted) {
			if ((spinAxis == 0) & (x == 0)) {
				twistedHalf = true;
			}
			if ((spinAxis == 1) & (y == 0)) {
				twistedHalf = true;
			}
			if ((spinAxis == 2) & (z == 0)) {
				twistedHalf = true;
			}
			correctHalf = drawingUnrotatedPart != twistedHalf;
		} else {
			correctHalf = true;
		}
		correctLayer = frontLayer != faceObscured(face, x, y, z);
		paintable = correctHalf & correctLayer;
		return paintable;
	}

	/**
	 * The colour is set even when the sticker is skipped. The face's own axis index is doubled
	 * because the sticker lies on an outer plane (cubelet 0 to grid 0, cubelet 1 to grid 2), while
	 * the other two indices span i to i+1. Example: face 0 of cubelet (1,0,1) uses p[2][0][1],
	 * p[2][1][1], p[2][1][2] and p[2][0][2]. Corners go round the quad, so the first and third are
	 * diagonal as paintAFace needs.
	 */
	private void facePaint(Graphics g, boolean frontLayer, int face, int x, int y, int z) {
		Coord2D[][][] p;
		if (drawingUnrotatedPart) {
			p = uPoints;
		} else {
			p = rPoints;
		}
		setColour(g, cubelet[x][y][z].getColour(face));
		int a = x;
		int b = y;
		int c = z;

		if (paintableFace(frontLayer, face, x, y, z)) {
			switch (face) {
			case 0: // front
				a += a;
				paintAFace(g, p[a][b][c], p[a][b + 1][c], p[a][b + 1][c + 1], p[a][b][c + 1]);
				break;
			case 1: // left
				b += b;
				paintAFace(g, p[a][b][c], p[a][b][c + 1], p[a + 1][b][c + 1], p[a + 1][b][c]);
				break;
			case 2: // top
				c += c;
				paintAFace(g, p[a][b][c], p[a][b + 1][c], p[a + 1][b + 1][c], p[a + 1][b][c]);
				break;
			}
		}
	}

	private void paintFacesLayer(Graphics g, boolean frontLayer) {
		// Visits 3 faces by 8 cubelets, 24 stickers, and facePaint filters them by layer and half.
		drawingObscuredPart = !frontLayer;
		for (int face = 0; face < 3; face++)
			for (int x = 0; x < 2; x++)
				for (int y = 0; y < 2; y++)
					for (int z = 0; z < 2; z++) {
						facePaint(g, frontLayer, face, x, y, z);
					}
	}

	// Paints one half of a twisted cube
	private void paintHalfCube(Graphics g) {

		// Back stickers and lines are drawn first and front ones last, so front drawing covers the
		// back.
		paintFacesLayer(g, false);
		halfPaintLinesLayer(g, false);
		drawMask(g);
		paintFacesLayer(g, true);
		halfPaintLinesLayer(g, true);
	}

	private void paintTwistedCube(Graphics g) {
		// Draws the still half first and the turning half over it; drawingUnrotatedPart ends
		// false.
		drawingUnrotatedPart = true;
		paintHalfCube(g);
		drawingUnrotatedPart = false;
		paintHalfCube(g);
	}

	private void paintWholeCube(Graphics g) {

		// Makes facePaint, setStrokeType and faceObscured treat the whole cube as the rotated
		// grid, rPoints.
		drawingUnrotatedPart = false;
		paintFacesLayer(g, false);
		paintLinesLayer(g, false);
		drawMask(g);
		paintFacesLayer(g, true);
		paintLinesLayer(g, true);
	}

	public void setTwisted(boolean solidTwisted) {
		// paint uses this to choose between the two-half and whole-cube drawing; paintableFace
		// also reads it.
		twisted = solidTwisted;
	}

	public void paint(Graphics g) {
		if (twisted) {
			paintTwistedCube(g);
		} else {
			paintWholeCube(g);
		}
	}

	// Set up the projected 2D points
	public void straighten() {
		// Restores exact corners, dropping rounding from repeated doSpin, and zeroes numStepsDone.
		// uPoints is left untouched.
		unrotateVertices();
		set2DPoints(rPoints);
		numStepsDone = 0;
	}

	/**
	 * Fills the 2x2 block of spinMatrix for the two axes other than axis with cos and plus or
	 * minus sin of 30 degrees, and leaves other entries as reset sets them. Anticlockwise negates
	 * the sine terms. It also sets spinAxis, which the painting code reads.
	 */
	public void setSpinVector(int axis, boolean clockwise) {
		spinClockwise = clockwise;
		int factor;
		if (clockwise) {
			factor = 1;
		} else {
			factor = -1;
		}
		int a = COS_STEP_K;
		int b = factor * SIN_STEP_K;
		spinAxis = axis;
		spinMatrix.reset();

		switch (axis) { // 0=X, 1=Y, 2=Z
		case 0:
			spinMatrix.yK[1] = a;
			spinMatrix.yK[2] = b;
			spinMatrix.zK[1] = -b;
			spinMatrix.zK[2] = a;
			break;
		case 1:
			spinMatrix.xK[0] = a;
			spinMatrix.xK[2] = -b;
			spinMatrix.zK[0] = b;
			spinMatrix.zK[2] = a;
			break;
		case 2:
			spinMatrix.xK[0] = a;
			spinMatrix.xK[1] = b;
			spinMatrix.yK[0] = -b;
			spinMatrix.yK[1] = a;
			break;
		}
	}

	/**
	 * Call setSpinVector first. All eight vertices turn, including the still half, which is drawn
	 * from uPoints instead. Each call re-projects rPoints and counts one step.
	 */
	public void doSpin() {
		int D = 2;
		for (int x = 0; x < D; x++) {
			for (int y = 0; y < D; y++) {
				for (int z = 0; z < D; z++) {
					vertex[x][y][z] = spinMatrix.op(vertex[x][y][z]);
				}
			}
		}
		set2DPoints(rPoints);
		numStepsDone++;
	}

	/**
	 * Cubelet size is the smaller of 22.5% of height and 25% of width, in thousandths. Example: a
	 * 240-wide, 320-high screen gives 72000 and 60000, so 60000, a 120-pixel cube edge before
	 * projection.
	 */
	private void setSize() {
		int hK = screenHeight * 1000;
		hK = hK * 225 / 1000;
		int wK = screenWidth * 1000;
		wK = wK * 250 / 1000;
		int K = hK;
		if (wK < hK) {
			K = wK;
		}
		cubeletSizeK = K;
	}

	private void allocateArrays() {
		// Must run before straighten or any painting, which all index these arrays.
		cubelet = new Cubelet[2][2][2];
		vertex = new Coord3D[2][2][2];
		int D = 2;
		for (int x = 0; x < D; x++) {
			for (int y = 0; y < D; y++) {
				for (int z = 0; z < D; z++) {
					cubelet[x][y][z] = new Cubelet();
					vertex[x][y][z] = new Coord3D();
				}
			}
		}
		uPoints = new Coord2D[3][3][3];
		rPoints = new Coord2D[3][3][3];
		D = 3;
		for (int x = 0; x < D; x++) {
			for (int y = 0; y < D; y++) {
				for (int z = 0; z < D; z++) {
					uPoints[x][y][z] = new Coord2D();
					rPoints[x][y][z] = new Coord2D();
				}
			}
		}
	}

	public void paintBackground(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Order matters: the origin is set before projecting, arrays before use, setSize before
	 * straighten reads cubeletSizeK, and straighten before the unrotated projection is written to
	 * uPoints. Colours are not set here; unjumble (through initMe) or loadMe sets them.
	 */
	public Cube(int screenWidth, int screenHeight) { // Constructor

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		XORIGIN = screenWidth / 2;
		YORIGIN = screenHeight / 2;
		allocateArrays();
		setSize();
		straighten();
		set2DPoints(uPoints);
	}

	/**
	 * Cosine and sine of 30 degrees in thousandths, giving the isometric axes used by project.
	 */
	private final int COS30K = 866;
	private final int SIN30K = 500;

}
