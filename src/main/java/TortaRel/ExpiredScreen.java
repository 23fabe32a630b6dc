/*
 * Shows a form saying the trial has expired, with a Back command that returns to the puzzle
 * canvas. The constructor attaches an anonymous listener that forwards to this_commandPerformed,
 * then fills the form in jbInit. Any exception from jbInit is printed rather than thrown.
 */
package TortaRel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/* documentation
   implements a display that informs you that the trial has expired  */


public class ExpiredScreen extends Form {
  private PuzzleMidlet midlet;
  private StringItem messageItem = new StringItem("", "");

  private Command commandBack         = new Command("Back", Command.EXIT, 1);

  private void jbInit() throws Exception {
    messageItem.setLabel("The trial of this program has expired");
    this.addCommand(commandBack);

    this.append(messageItem);
  }

  public void this_commandPerformed(Command c, Displayable d) {
    // The check is on the command's type, not its identity, so any EXIT-type command returns to
    // the canvas.
    if(c.getCommandType() == Command.EXIT) {
      PuzzleMidlet.setScreen(PuzzleMidlet.puzzleCanvas);
    }
  }

/* init stuff  */
  public ExpiredScreen(PuzzleMidlet midlet) {
    super("Trial Expired");
    this.midlet = midlet;
    this.setCommandListener( new CommandListener() {
        public void commandAction(Command c, Displayable d) {
          this_commandPerformed(c,d);
        }
      });

    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
