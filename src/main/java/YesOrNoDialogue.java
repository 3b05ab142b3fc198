/*
 * Shows a question under the title "Question" with Yes and No commands and passes true or false to
 * the callback; it sets no screen itself, so the callback must choose the next screen or the
 * dialogue stays shown.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Asks a question with Yes and No commands and hands the answer to the callback, which decides
 * what is shown next.
 */
class YesOrNoDialogue
extends Form
implements CommandListener {
    private Command yes_command = new Command("Yes", Command.OK, 0);
    /**
     * The BACK type lets the device put No on its back key.
     */
    private Command no_command = new Command("No", Command.BACK, 0);
    private YesOrNoCallback callback;
    private Display display;
    
    public YesOrNoDialogue(String question, YesOrNoCallback cb, Display dpy) {
        super("Question");
        
        callback = cb;
        display = dpy;
        
        addCommand(yes_command);
        addCommand(no_command);
        setCommandListener(this);
        
        append(new StringItem(null, question));
    }
    
    public void commandAction(Command c, Displayable d) {
        if(c == yes_command) {
            callback.gotAnswer(true);
        } else if(c == no_command) {
            callback.gotAnswer(false);
        } else {
            // Only Yes and No are added, so none of the dialogue's own commands reaches this
            // branch.
            MyAlert.show("Internal error",  // title
                         "Internal error. This can't happen.",  // text
                         display  // display
            );
        }
    }
}
