package TortaRel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stopwatch {
//Keeps track of elapsed time

    private long completedIntervalsTotal;
    private long currentIntervalStart = System.currentTimeMillis();
    private boolean ticking = false;

    //image-related stuff
    private int CLOCKX = 5;
    private int CLOCKY = 5;
    private Image clockPic;
    private Image counterPic;

    public int getWidth() {
        return clockPic.getWidth();
    }

    public int getHeight() {
        return clockPic.getHeight();
    }

    //Paints one digit of the clock
    private void paintClockDigit(Graphics g, int val, int power) {
        int CHARWIDTH = 7;
        int CHARHEIGHT = 13;
        int GAP = 3; //gap between final two digits to represent minutes-seconds

        int XOFF = CLOCKX + 2; //offset for digit coordinates within image
        int YOFF = CLOCKY + 2;

        // Power 3 is the leftmost digit, e.g. power 0 gives XOFF + 21 + GAP.
        int xPos = XOFF + CHARWIDTH * (3 - power);
        if (power <= 1) {
            xPos += GAP; //put in the gap between last two digits
        }

        //clip the painting to only show the image we want on the screen
        int saveX = g.getClipX();
        int saveY = g.getClipY();
        int saveWidth = g.getClipWidth();
        int saveHeight = g.getClipHeight();
        g.setClip(xPos, YOFF, CHARWIDTH, CHARHEIGHT);
        // The counter image is a vertical strip of digits CHARHEIGHT tall; shifting it up by
        // CHARHEIGHT * val puts digit val inside the clip, e.g. val 4 draws at YOFF - 52.
        g.drawImage(counterPic, xPos, YOFF - CHARHEIGHT * val, Graphics.LEFT | Graphics.TOP);
        g.setClip(saveX, saveY, saveWidth, saveHeight); //restore the caller's clip
    }

    //Paints the four digits of the clock with the given integer value representing elapsed seconds
    private void paintClockDigits(Graphics g, int val) {
        int left = val;
        int dig = left % 10;
        paintClockDigit(g, dig, 0);

        left /= 10; //shift over by one (base ten) power
        // Seconds run 00-59, so the tens-of-seconds digit uses base 6; 754 seconds gives 12:34.
        dig = left % 6; //next digit has base of 6 (only reaches five)
        paintClockDigit(g, dig, 1);

        left /= 6;
        dig = left % 10;
        paintClockDigit(g, dig, 2);

        left /= 10;
        dig = left % 10;
        paintClockDigit(g, dig, 3);
    }

    //Paints clock up to 99:59
    public void paintTheClock(Graphics g) {
        // Above 99:59 the minutes would need a third digit, so nothing is drawn at all, not even
        // the background.
        if (elapsed() >= 100 * 60 * 1000) //don't paint if the time is over 99:59
        {
            return;
        }

        g.drawImage(clockPic, CLOCKX, CLOCKY, Graphics.LEFT | Graphics.TOP); //draw the actual clock background

        //Draw the current number of seconds on the clock
        int tim = (int) (elapsed() / 1000);
        paintClockDigits(g, tim);

        System.gc();
    }

    public long elapsed() {
        if (ticking) {
            // While ticking, the running interval is added live; completedIntervalsTotal holds
            // only finished intervals.
            return completedIntervalsTotal + (System.currentTimeMillis() - currentIntervalStart);
        } else {
            return completedIntervalsTotal;
        }
    }

    public void pause() {
        completedIntervalsTotal = elapsed();
        ticking = false;
    }

    public void unpause() {
        if (ticking) {
            // Folds any running interval into the total before restarting, so calling unpause
            // twice loses no time.
            pause(); //only pause if we're currently running.
        }
        currentIntervalStart = System.currentTimeMillis();
        ticking = true;
    }

    public void start() {
        completedIntervalsTotal = 0;
        currentIntervalStart = System.currentTimeMillis();
        ticking = true;
    }

    //Save state
    public void saveMe(DataOutputStream os) throws IOException {
        // Pausing first stores the live time, and leaves the watch stopped after saving.
        if (ticking) {
            pause();
        }
        os.writeLong(completedIntervalsTotal);
    }

    //Load from save
    public void loadMe(DataInputStream is) throws EOFException, IOException {
        // Leaves ticking as it was; a load while ticking keeps the old currentIntervalStart.
        completedIntervalsTotal = is.readLong();
    }

    public void initMe() {
        completedIntervalsTotal = 0L;
    }

    public Stopwatch(int x, int y) {
        CLOCKX = x;
        CLOCKY = y;

        //read in counter pic
        try {
            counterPic = Image.createImage("/TortaRel/res/counter.png");
        } catch (Exception e) {
            System.out.println("Exception reading counter image: " + e);
        }

        //read in clock pic
        try {

            clockPic = Image.createImage("/TortaRel/res/clock.png");
        } catch (Exception e) {
            System.out.println("Exception reading clock image: " + e);
        }

    }
}
