/*
 * Displays a fixed instruction text on a form with one Back command; the constructor builds the
 * whole content, and commandAction hands the display back to the screen given as under.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class HelpForm
extends Form
implements CommandListener {
    private Command back_command = new Command("Back", Command.BACK, 0);
    private Display display;
    /**
     * Displayable that Back makes current again; set once in the constructor and never changed.
     */
    private Displayable window_under;
    
    public HelpForm(Display dpy, Displayable under) {
        super("Instructions");
        
        display = dpy;
        window_under = under;
        
        addCommand(back_command);
        setCommandListener(this);
        
        append(new StringItem(null,
            "Start by selecting satellite mode or " +
            "boring mode. If using satellite mode, " +
            "then go to the two corners of the " +
            "baseline and give commands to set the " +
            "left corner and the right corner. " +
            "Then save the configuration, and " +
            "start playing. Run fast!"
        ));
    }
    
    public void commandAction(Command c, Displayable d) {
        if(c == back_command) {
            display.setCurrent(window_under);
        } else {
            // Reached only for a command other than back_command, which is the sole command this
            // form adds.
            MyAlert.show("Internal error",  // title
                         "Internal error. This can't happen.",  // text
                         display  // display
            );
        }
    }
}
