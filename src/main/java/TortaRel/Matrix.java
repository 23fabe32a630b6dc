package TortaRel;

/* documentation
   a 3x3 matrix that rotates 3d coordinates; its rows xK, yK and zK are scaled by 1000
*/

public class Matrix {
    public int[] xK = new int[3], yK = new int[3], zK = new int[3];

    /* make it the identity */
    public void reset() {
        for (int i = 0; i < 3; i++) {
            xK[i] = 0;
            yK[i] = 0;
            zK[i] = 0;
        }
        // Identity at scale 1000: op((5,7,9)) gives (5000,7000,9000)/1000 = (5,7,9).
        xK[0] = 1000;
        yK[1] = 1000;
        zK[2] = 1000;
    }

    /* returns a new point: each row times p, divided by 1000 */
    public Coord3D op(Coord3D p) {
        // Integer division truncates toward zero, so 1999/1000 gives 1 and -1999/1000 gives -1.
        return new Coord3D(
            (xK[0] * p.xK + xK[1] * p.yK + xK[2] * p.zK) / 1000,
            (yK[0] * p.xK + yK[1] * p.yK + yK[2] * p.zK) / 1000,
            (zK[0] * p.xK + zK[1] * p.yK + zK[2] * p.zK) / 1000);
    }
}
