/*
 * Holds a mutable integer 3D point whose three coordinates are assigned together through set.
 */
package TortaRel;

/* documentation
   defines a three-dimensional coordinate
 */

public class Coord3D {
    public int xK,yK,zK;

    public void set( int xVal, int yVal, int zVal) {
        xK = xVal; yK = yVal; zK = zVal;
    }

    public Coord3D() {}

    public Coord3D(int xVal, int yVal, int zVal) {
        set(xVal, yVal, zVal);
    }
}
