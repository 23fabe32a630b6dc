/*
 * Keeps one HallOfFame per puzzle level and displays it as a form. placed computes the slot for a
 * new time and stores the hall, slot and seconds in fields; addName then uses those fields, so
 * placed must be called before addName for the same result. showHall formats one hall and shows
 * it, and Next steps through the halls with wraparound. saveMe and loadMe write and read the
 * default name and then every hall in index order, so both depend on numPuzzles being the same.
 */
package TortaRel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/* documentation
   implements a highscore-table 
*/

public class FameScreen extends Form {
    private StringItem timesItem  = new StringItem("", "");

    private Command cmOK        = new Command("Next", Command.OK, 1);
    private Command cmBack      = new Command("Done", Command.BACK, 1);

    private int numPuzzles;
    private HallOfFame[] hallOfFame;
    private int latestPlacingSecs = 0, latestHall = 0, latestPlacing = 0;
    private String defaultName;

    public String getDefaultName() {
        return defaultName;
    }

    /* checks if it's in the top ten or not */
    public boolean placed(int hallNo, long elapsed) {
        // Example: secs {30,45,60} with 3 entries and a new time of 50 s. The slot starts at 3;
        // i=2 gives 50<60, so the slot becomes 2; i=1 and i=0 leave it unchanged, so the result is
        // slot 2.
        latestHall = hallNo;

        // Milliseconds are truncated to whole seconds, so 65432 becomes 65.
        latestPlacingSecs = (int)(elapsed / 1000);
        latestPlacing = hallOfFame[hallNo].entries;

        // The halls are kept in ascending order, and scanning upward stops changing the slot at
        // the first faster time. The strict < places a tied time after the existing entries.
        for(int i=latestPlacing-1; i >= 0; i--) {
            if( latestPlacingSecs < hallOfFame[hallNo].secs[i]) {
                latestPlacing = i;
            }
        }

        // A full hall of 10 in which the new time beats no entry leaves the slot at 10, so this
        // returns false.
        return (latestPlacing < HallOfFame.MAXENTRIES);
    }

    /**
     * Example: 125 gives 5, then 12%6=0, then 2, then 0, which builds "02:05".
     */
    private String secsToString(int val) {
        // builds "MM:SS" digit by digit
        int left = val;
        int dig;

        // 5999 s (99:59) is the largest value the two minute digits can hold, so 6000 and above
        // shows stars.
        if( val >= 60*100) return "**:**";

        dig = left%10 ;
        Integer digit = new Integer(dig);
        String text = digit.toString();
        left/= 10;
        dig = left % 6;
        digit = new Integer(dig);
        text = new StringBuffer().append(":").append(digit.toString()).append(text).toString();
        left /= 6;
        dig = left % 10;
        digit = new Integer(dig);
        text = new StringBuffer().append(digit.toString()).append(text).toString();
        left /= 10;
        dig = left % 10;
        digit = new Integer(dig);
        text = new StringBuffer().append(digit.toString()).append(text).toString();

        return text;
    }

    public void showHall(int hallNo) {
        latestHall = hallNo;
        // Hall indexes are offset by 2, so hall 0 is the 2-puzzle and hall 9 is the 11-puzzle.
        Integer puzzleNo = new Integer(hallNo+2);
        this.setTitle( 
            new StringBuffer().append("Times: ").append(puzzleNo.toString()).append("-puzzle").toString()
            );
        String text = new String("");
        if(hallOfFame[hallNo].entries != 0) {
            timesItem.setLabel("Mins:Secs - Name:\n");
            for(int i=0; i<hallOfFame[hallNo].entries; i++) {
                text = new StringBuffer()
                    .append(text).append(secsToString(hallOfFame[hallNo].secs[i]))
                    .append(" - ").append(hallOfFame[hallNo].name[i])
                    .append("\n")
                    .toString();
            }
        } else {
            timesItem.setLabel("");
            text = new StringBuffer().append("The ").append(puzzleNo.toString()).append("-puzzle has not been solved yet").toString();
        }
        timesItem.setText(text);
        PuzzleMidlet.setScreen(this);
        System.gc();
    }

    /**
     * With numPuzzles 10, moving on from hall 9 wraps back to hall 0.
     */
    private void showNextHall() {
        latestHall++;
        if(latestHall == numPuzzles) latestHall = 0;
        showHall(latestHall);
    }

    /**
     * defaultName keeps the name exactly as typed, before the substitution below, so an empty
     * entry is remembered as empty.
     */
    public void addName(String name) {
        int hallNo = latestHall;
        defaultName = name;
        if (name==null || name.length()==0) {
            name= "Anon";
        }
        // Entries are shifted one slot down, starting from the bottom. Example: with a full hall
        // and a new slot of 3, the copies run for i=9 down to 4, and i=10 is skipped, so the old
        // tenth entry is dropped.
        for(int i=hallOfFame[hallNo].entries; i>latestPlacing; i--) {
            if ( i<HallOfFame.MAXENTRIES & i>0 ) {
                hallOfFame[hallNo].name[ i ] = hallOfFame[hallNo].name[ i-1 ];
                hallOfFame[hallNo].secs[ i ] = hallOfFame[hallNo].secs[ i-1 ];
            }
        }
        // The count stops at MAXENTRIES; when the hall is already full, the new entry replaces the
        // dropped one.
        if(hallOfFame[hallNo].entries < HallOfFame.MAXENTRIES) 
            hallOfFame[hallNo].entries++;

        hallOfFame[hallNo].name[ latestPlacing ] = name;

        hallOfFame[hallNo].secs[ latestPlacing ] = latestPlacingSecs;

        // get ready to display the hall
        showHall(hallNo);
    }

    public void this_commandPerformed(Command c, Displayable d) {
        if(c == cmOK) {
            showNextHall();
        } else if(c == cmBack) {
            PuzzleMidlet.setScreen(PuzzleMidlet.puzzleCanvas);
        }
    }
    
    /**
     * The write order here, the name and then each hall, is the layout that loadMe reads back.
     */
    public void saveMe(DataOutputStream outputStream) throws IOException{
        outputStream.writeUTF(defaultName);
        for(int d=0; d<numPuzzles; d++) {
            hallOfFame[d].saveMe(outputStream);
        }
    }
    
    public void loadMe(DataInputStream inputStream) throws EOFException, IOException {
        defaultName = inputStream.readUTF();
        for(int d=0; d<numPuzzles; d++) hallOfFame[d].loadMe(inputStream);
    }
    
    /**
     * Resets the default name and empties every hall without reallocating the arrays.
     */
    public void initMe() {
        defaultName = "";
        for(int d=0; d<numPuzzles; d++) hallOfFame[d].initMe();
    }    

    /**
     * The number of halls comes from numPuzzles, which the constructor sets before this runs.
     */
    private void jbInit() throws Exception {
        hallOfFame = new HallOfFame[numPuzzles];   
        for(int d=0; d<numPuzzles; d++) hallOfFame[d] = new HallOfFame();
        this.addCommand(cmOK);
        this.addCommand(cmBack);
        this.append(timesItem);
        defaultName = new String("");
    }

    public FameScreen(int numberOfPuzzles) {
        super("High Scores");
        numPuzzles = numberOfPuzzles;
        this.setCommandListener( new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                this_commandPerformed(c,d);
            }
        });
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
