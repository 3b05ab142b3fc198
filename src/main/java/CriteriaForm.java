/*
 * Lets the user edit a Criteria object: the constructor fills two numeric fields from its
 * horizontal accuracy and preferred response time, and Back parses both, writes them into that
 * same object and shows the screen passed in. Only the reference is kept, so every holder of the
 * Criteria sees the new values.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Criteria;

/**
 * Edits the Criteria object handed in, the one the preferences form asks the LocationProvider
 * with. Back stores the fields into it and returns to the screen passed in.
 */
class CriteriaForm
extends Form
implements CommandListener {
    /**
     * Back is the only command added, so it is the only one commandAction expects.
     */
    private Command back_command = new Command("Back", Command.BACK, 0);
    private Criteria criteria;
    private Display display;
    private Displayable window_under;
    private TextField accuracy_item;
    private TextField response_time_item;
    
    public CriteriaForm(Criteria crit, Display dpy, Displayable under) {
        super("Criteria");
        
        criteria = crit;
        display = dpy;
        window_under = under;
        
        // Starts with the current value as text, e.g. "0" for no requirement; NUMERIC keeps input
        // to whole numbers, but the field can still be left empty.
        accuracy_item = new TextField(
                "Horizontal accuracy (in meters)",
                "" + criteria.getHorizontalAccuracy(), 10, TextField.NUMERIC);
        // Newlines before and after keep each field on its own row.
        accuracy_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(accuracy_item);
        
        response_time_item = new TextField(
                "Preferred response time (in ms)",
                "" + criteria.getPreferredResponseTime(), 10, TextField.NUMERIC);
        response_time_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(response_time_item);
        
        addCommand(back_command);
        setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        if(c == back_command) {
            try {
                // Both fields are parsed before either is stored, so a bad field changes nothing.
                int accuracy = Integer.parseInt(accuracy_item.getString());
                int response_time = Integer.parseInt(response_time_item.getString());
                criteria.setHorizontalAccuracy(accuracy);
                criteria.setPreferredResponseTime(response_time);
                // The previous screen comes back only after both values are stored.
                display.setCurrent(window_under);
            } catch(NumberFormatException e) {
                // On empty or unparsable text nothing is stored, and dismissing the alert brings
                // this form back so the field can be corrected.
                MyAlert.show("NumberFormatException",  // title
                             "Not a whole number. Please correct it.",  // text
                             display  // display
                );
            }
        } else {
            MyAlert.show("Internal error",  // title
                         "Internal error. This can't happen.",  // text
                         display  // display
            );
        }
    }
}
