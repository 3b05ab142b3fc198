import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas, and ends when the player quits or has popped every brick.
 */
public class SatelliteRushTest
extends MIDlet {
    // Made once, so a resume shows the same game.
    private RushCanvas canvas = null;
    
    protected void startApp() {
        if(canvas == null) {
            canvas = new RushCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }
    
    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) {
    }
    
    /**
     * Called by the canvas once the last brick is gone and its timer is stopped. Shows the time in
     * whole seconds, rounded as the canvas prints it, and quits when the player dismisses it. The
     * canvas is not shown again.
     */
    public void finished(long winning_time) {
        Alert alert = new Alert("You won!",
                                "Time: " + ((winning_time + 500) / 1000) + " seconds!",
                                null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        alert.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                notifyDestroyed();
            }
        });
        Display.getDisplay(this).setCurrent(alert);
    }
}
