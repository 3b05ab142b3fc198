/*
 * Shows a fixed about screen: a description paragraph plus labelled version and contact items, all
 * appended once in the constructor. A single Back command returns to the screen passed in as the
 * one beneath it, and the form handles its own commands.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class AboutForm
extends Form
implements CommandListener {
    private Command back_command = new Command("Back", Command.BACK, 0);
    private Display display;
    /**
     * Screen made current again on Back; the form keeps no other navigation state, so the caller
     * decides where Back leads.
     */
    private Displayable window_under;
    
    public AboutForm(Display dpy, Displayable under) {
        super("About SatelliteRushTest");
        
        display = dpy;
        window_under = under;
        
        addCommand(back_command);
        setCommandListener(this);
        
        append(new StringItem(null,
            "This is SatelliteRushTest, a more physical version of an old game idea. " +
            "SatelliteRushTest is a technical test version.  " +
            "The real game will be called SatelliteRush."
        ));
        
        append(new StringItem("Version:", "0.1 (August 5, 2008)"));
        append(new StringItem("Author:", "Jane Sample"));
        append(new StringItem("E-mail:", "author@mail.example"));
    }
    
    public void commandAction(Command c, Displayable d) {
        if(c == back_command) {
            display.setCurrent(window_under);
        } else {
            // Only back_command is added to this form, so any other command reaching here is
            // reported as an internal error instead of being ignored.
            MyAlert.show("Internal error",  // title
                         "Internal error. This can't happen.",  // text
                         display  // display
            );
        }
    }
}
