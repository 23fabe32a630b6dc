/*
 * A form showing one labelled block of text with a Back command; Back returns the display to the
 * shared puzzle canvas through PuzzleMidlet.setScreen.
 */
package TortaRel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/* documentation
   implements a display of information, such as how to play  */

public class InfoScreen extends Form {
    private Command commandBack = new Command("Back", Command.BACK, 1);

    public void this_commandPerformed(Command c, Displayable d) {
        if(c == commandBack) {
            PuzzleMidlet.setScreen(PuzzleMidlet.puzzleCanvas);
        }
    }

    public InfoScreen(String title, String label, String text) {
        super(title);
        // The anonymous listener passes every command on to this_commandPerformed, which acts on
        // Back alone and ignores any other command.
        this.setCommandListener( new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                this_commandPerformed(c,d);
            }
        });
        this.addCommand(commandBack);
        this.append(new StringItem(label, text));
    }
}
