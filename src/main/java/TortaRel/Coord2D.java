package TortaRel;

import javax.microedition.lcdui.Graphics;

/* documentation
   handles 2d (screen) coordinates for the vertices of the wireframe graphics
*/

public class Coord2D {
    /**
     * Screen pixel position.
     */
    public int x,y;

    /**
     * Sizes the edge tables, so at most 4 edges fit: a quadrilateral, passed as 5 points with the
     * first repeated at the end.
     */
    private static final int NEDGES = 4;


    /* table for active edges */
    private static int[] AEyMin = new int[NEDGES], AEyMax = new int[NEDGES], AExValK = new int[NEDGES], AEslopeK = new int[NEDGES];

    /* table for global edges */
    private static int[] GEyMin = new int[NEDGES], GEyMax = new int[NEDGES], GExValK = new int[NEDGES], GEslopeK = new int[NEDGES];

    /* table for current edges */
    private static int[] CEyMin = new int[NEDGES], CEyMax = new int[NEDGES], CExValK = new int[NEDGES], CEslopeK = new int[NEDGES];


    /* scanline fill of a closed polygon whose last point repeats the first;
       x values are kept multiplied by 1000 */
    public static void fillPolygon(Graphics graf, int[] xPoints, int[] yPoints, int nPoints) {

        int nEdges = nPoints-1, e, f, g, t;
        int gEdges;
        // Adding 500 to x*1000 makes the later /1000 round to the nearest pixel instead of
        // truncating.
        int ROUNDING = 500;
        int scanline;

        /* for each edge,
           if polygon.yPoints[i] < polygon.yPoints[i+1] then active-edge-table.ymin[i] = polygon.yPoints[i], 
           active-edge-table.xVal[i] = polygon.xVals[i], active-edge-table.ymax[i] = polygon.yPoints[i+1]
           otherwise
           active-edge-table.ymin[i] = polygon.yPoints[i+1], active-edge-table.xVal[i] = 
           polygon.xVals[i+1], active-edge-table.ymax[i] = polygon.yPoints[i]
           if (polygon.yPoints[i] - polygon.yPoints[i+1]) = 0
           active-edge-table.slope[i] = infinity
           otherwise
           active-edge-table.slope[i] = (polygon.xVals[i] - polygon.xVals[i+1]) / (polygon.yPoints[i] - polygon.yPoints[i+1])
        */
        for (e = 0; e < nEdges; e++) {
            // t picks the lower-y end of the edge; that end supplies yMin and the starting x.
            if (yPoints[e] < yPoints[e+1]) {
                t=e;
            } else {
                t=e+1;
            }
            AEyMin[e]  = yPoints[t];
            AExValK[e] = ROUNDING + xPoints[t] * 1000;
            AEyMax[e]  = yPoints[(t == e) ? e+1 : e];
            if (yPoints[e] - yPoints[e+1] == 0) {
                // Marks a horizontal edge so it is left out of the global table; 1000000 is only a
                // flag, never used as a slope.
                AEslopeK[e] = 1000000;
            } else {
                // The slope is dx/dy scaled by 1000, e.g. from (10,0) to (20,10) it is
                // (-10*1000)/(-10)=1000, one pixel per scanline.
                AEslopeK[e] = ((xPoints[e] - xPoints[e+1])*1000) / (yPoints[e] - yPoints[e+1]);
            }
        }

        /* for each non-horizontal row of active-edge-table,
           if global-edge-table is empty,
           copy that edge from the active- into the global edge-table
           otherwise
           searching thru the global edge-table,
           find the first spot whose ymin is not less than that of the active-edge,
           in any case,
           insert the active edge into the spot
        */
        gEdges = 0; // number of edges in global table

        for(e=0; e < nEdges; e++) {
            // Insertion sort by yMin into the global table, so scanning can stop at the first
            // entry above the current line.
            if( AEslopeK[e] != 1000000) {
                if( gEdges != 0) {
                    /* find spot to insert */
                    for(f=0; (f < gEdges) & (AEyMin[e] > GEyMin[f]); f++);
                    /* shift down */
                    for(int gg=gEdges; gg > f; gg--) {
                        GEyMin[gg]      = GEyMin[gg-1];
                        GEyMax[gg]      = GEyMax[gg-1];
                        GExValK[gg]     = GExValK[gg-1];
                        GEslopeK[gg]    = GEslopeK[gg-1];
                    }

                    GEyMin[f]   = AEyMin[e];
                    GEyMax[f]   = AEyMax[e];
                    GExValK[f]  = AExValK[e];
                    GEslopeK[f] = AEslopeK[e];
                } else {
                    GEyMin[0]   = AEyMin[e];
                    GEyMax[0]   = AEyMax[e];
                    GExValK[0]  = AExValK[e];
                    GEslopeK[0] = AEslopeK[e];
                }
                gEdges++;

            }
        }

        /* scanline           = ymin of the first global-edge-table entry
           current-edge-table = the global edges starting at that scanline
           while the current-edge-table has entries,
           draw a line between the two current edges
           increment scanline to next one
           remove from current-edge-table any entries with ymax <= scanline
           for all remaining entries in curent-edge-table
           xVal = xVal + slope
           for each global-edge-table entry with ymin the same as scanline,
           copy that edge into the current-edge-table
        */

        int parity = 0;             // even/odd
        // Starts at the lowest yMin. An all-horizontal polygon leaves gEdges at 0 and reads a
        // stale GEyMin[0].
        scanline = GEyMin[0];       // shared by all three tables
        int c;                      // number of entries in current table
        c = 0;                      // initialize current table 
        for (g=0; g<gEdges; g++) {
            if (GEyMin[g] == scanline) {
                // copy global edge into current edge
                CEyMin[c]    = GEyMin[g];
                CEyMax[c]    = GEyMax[g];
                CExValK[c]   = GExValK[g];
                CEslopeK[c]  = GEslopeK[g];
                c++;
            }
            else if (GEyMin[g] > scanline)
                break;   // other global edges are higher, skip them for now
        }

        do {
            // Fills only when exactly two edges are active, which holds for convex shapes; other
            // counts draw nothing on that line.
            if (c == 2) {
                graf.drawLine( CExValK[0]/1000, scanline, CExValK[1]/1000, scanline);
            }

            /* advance scanline
               remove expired entries from current edge table
               (move entries down to remove vacancies)
               advance xvals
               copy global edge into current edge for each matching scanline
            */
            scanline++; // advance scanline

            // remove expired entries
            e = 0;
            while (e<c) {
                // An edge is dropped when the scanline reaches its yMax, so a shared vertex is not
                // counted twice.
                if (CEyMax[e] <= scanline) {
                    // remove expired entry from current edge table
                    // move later entries down one slot
                    for (t=e; t<c-1; t++) {
                        CEyMin[t]   = CEyMin[t+1];
                        CEyMax[t]   = CEyMax[t+1];
                        CExValK[t]  = CExValK[t+1];
                        CEslopeK[t] = CEslopeK[t+1];
                    }
                    c--;
                } else {
                    e++;
                }
            } 

            // advance xvals in current edges
            for (e=0; e<c; e++) {
                // Steps x by one scanline's worth of slope, still scaled by 1000.
                CExValK[e] += CEslopeK[e];
            }
            // copy global edge into current edge for each matching scanline
            for (g=0; g<gEdges; g++) {
                if (GEyMin[g] == scanline) {
                    // copy global edge into current edge
                    CEyMin[c]   = GEyMin[g];
                    CEyMax[c]   = GEyMax[g];
                    CExValK[c]  = GExValK[g];
                    CEslopeK[c] = GEslopeK[g];
                    c++;
                } else if (GEyMin[g] > scanline) {
                    break; // others are higher
                }
            }

        } while(c > 0);
    }

    /* draw connected line segments between each point */
    public static void drawPolyline(Graphics g, int[] xPoints, int[] yPoints, int nPoints) {
        // Open path: the last point is not joined back to the first.
        for( int i=0; i<nPoints-1; i++) {
            g.drawLine( xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1]);
        }
    }

    private static void drawDisplacedPolyline(Graphics g, int[] xPoints, int[] yPoints, int nPoints, int xDisp, int yDisp) {
        // Works on shifted copies so the caller's arrays are untouched.
        int xpt[] = new int[nPoints];
        int ypt[] = new int[nPoints];
        for( int i=0; i<nPoints; i++) {
            xpt[i] = xPoints[i]+xDisp;
            ypt[i] = yPoints[i]+yDisp;
        }
        drawPolyline( g, xpt, ypt, nPoints);
    }

    /* draw a thick polyline by drawing it eight times, displaced around the original */  
    public static void drawThickPolyline(Graphics g, int[] xPoints, int[] yPoints, int nPoints) {
        // Eight offsets at distance 1 or 2 around the original line give a stroke about 5 pixels
        // wide.
        drawDisplacedPolyline(g, xPoints, yPoints, nPoints, -2,  0);
        drawDisplacedPolyline(g, xPoints, yPoints, nPoints, -1, -1);
        drawDisplacedPolyline(g, xPoints, yPoints, nPoints,  0, -2);
        drawDisplacedPolyline(g, xPoints, yPoints, nPoints,  1, -1);
        drawDisplacedPolyline(g, xPoints, yPoints, nPoints,  2,  0);
        drawDisplacedPolyline(g, xPoints, yPoints, nPoints,  1,  1);
        drawDisplacedPolyline(g, xPoints, yPoints, nPoints,  0,  2);
        drawDisplacedPolyline(g, xPoints, yPoints, nPoints, -1,  1);
    }

    /* draw connected line segments between each point and then joins the last with the first */
    public static void drawPolygon(Graphics g, int[] xPoints, int[] yPoints, int nPoints) {
        for( int i=0; i<nPoints-1; i++) {
            g.drawLine( xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1]);
        }
        // Closes the shape; nPoints of 0 would index -1.
        g.drawLine( xPoints[nPoints-1], yPoints[nPoints-1], xPoints[0], yPoints[0]);
    }

    /* constructors */
    public Coord2D() {}

    public Coord2D(int xVal, int yVal) {
        x=xVal; 
        y=yVal;
    }
}
