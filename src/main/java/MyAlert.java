import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * Shows a message over the current screen until the user dismisses it, then that screen comes
 * back. Safe to call from background threads.
 */
class MyAlert {
    public static void show(String title, String text, Display display) {
        Alert alert = new Alert(title, text, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
    }
}
