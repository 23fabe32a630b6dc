package BrideNex;

/* documentation
   one of the eight small cubes: the colour of its face on each axis (0=X, 1=Y, 2=Z)
*/

public class Cubelet {
    /**
     * Indexed by axis 0 to 2; any other face index throws ArrayIndexOutOfBoundsException.
     */
    private int[] colour = new int[3];

    public int getColour(int face) {
        return colour[face];
    }

    public void setColour(int face, int colourVal) {
        colour[face] = colourVal;
    }
}
