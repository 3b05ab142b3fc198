import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SatelliteRushTest in MicroEmulator's headless device, the way the README command starts
 * it in the window, and works its screens as the phone's keys would. Standard input is a pipe, so
 * fix() types lines for the GPS stand-in.
 */
class Emulator {
    private static PipedOutputStream gps_input;
    SatelliteRushTest midlet;

    static Emulator start() throws Exception {
        if(gps_input == null) {
            gps_input = new PipedOutputStream();
            System.setIn(new PipedInputStream(gps_input));
        }
        Headless.main(new String[] {"--appclassloader", "system", "SatelliteRushTest"});
        Emulator emulator = new Emulator();
        emulator.midlet = (SatelliteRushTest) MIDletBridge.getCurrentMIDlet();
        emulator.await_current(RushCanvas.class);
        return emulator;
    }

    /** Ends the MIDlet, as the emulator's own quit does, unless the game ended it already. */
    void stop() {
        if(!destroyed()) {
            midlet.notifyDestroyed();
        }
    }

    boolean destroyed() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        for(int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        if(!condition.call()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Waits for a screen of that class, and returns it. */
    <T> T await_current(Class<T> type) throws Exception {
        await(type.getName() + ", not " + current(), () -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Waits for an alert, dismisses it and returns its title and text. */
    String alert() throws Exception {
        Alert alert = await_current(Alert.class);
        access().commandAction(Alert.DISMISS_COMMAND, alert);
        await("the alert to go", () -> destroyed() || current() != alert);
        return alert.getTitle() + ": " + alert.getString();
    }

    /** Chooses the command with that label on the current screen, as its soft key does. */
    void press(String label) throws Exception {
        Displayable screen = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for(Object c : (Vector<?>) commands.invoke(screen)) {
            if(((Command) c).getLabel().equals(label)) {
                access().commandAction((Command) c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Types one line for the GPS stand-in: "latitude longitude accuracy". */
    void fix(String line) throws IOException {
        gps_input.write((line + "\n").getBytes());
        gps_input.flush();
    }

    /** A private field of the game's own classes. */
    static Field field(Object owner, String name) throws NoSuchFieldException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
