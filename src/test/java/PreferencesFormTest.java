/*
 * Each test starts the MIDlet, presses Configuration and waits for the preferences form, then
 * drives its commands and reads its items by index. Typed fixes reach the form on the
 * LocationProvider's reader thread, so labels are polled rather than read at once. A corner is set
 * by pressing its command, seeing "waiting..." and typing the fix it should take.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 7 to 12 of shared/JOBS.md: the configuration form, and GPS fixes typed for the stand-in
 * that reach it, which sets the corners, checks Play, and places the paddle in satellite mode.
 * One degree of latitude is about 111195 m.
 */
public class PreferencesFormTest {
    private Emulator emulator;
    private RushCanvas canvas;
    private PreferencesForm form;

    @Before
    public void start() throws Exception {
        emulator = Emulator.start();
        canvas = emulator.await_current(RushCanvas.class);
        emulator.press("Configuration");
        form = emulator.await_current(PreferencesForm.class);
    }

    @After
    public void stop() {
        emulator.stop();
    }

    /** Item 4 is the baseline length, 5 its position, 6 the current place, 7 and 8 the corners. */
    private String label(int index) {
        return ((StringItem) form.get(index)).getText();
    }

    /** Item 0 is the paddle size, 1 the base speed. */
    private TextField text(int index) {
        return (TextField) form.get(index);
    }

    private void await_label(int index, String text) throws Exception {
        Emulator.await(text + " in item " + index + ", not " + label(index),
                       () -> label(index).equals(text));
    }

    private void await_listening(boolean listening) throws Exception {
        Emulator.await("listening " + listening,
                       () -> Emulator.field(form, "is_listening").getBoolean(form) == listening);
    }

    private void listen() throws Exception {
        emulator.press("Start listening");
        await_listening(true);
        emulator.fix("59.0 18.0 50");
        // 59.0 and 18.0 are whole degrees, so Coordinates.convert gives 59:0:0.00 and 18:0:0.00.
        await_label(6, "Lat. 59:0:0.00, long. 18:0:0.00");
    }

    private void corner(String command, String fix, int index) throws Exception {
        emulator.press(command);
        await_label(index, "waiting...");
        emulator.fix(fix);
        // Any change from "waiting..." ends the wait, whether the fix was taken or a retry message
        // is shown.
        Emulator.await("the corner", () -> !label(index).equals("waiting..."));
    }

    @Test
    public void listeningShowsEachFixUntilStopped() throws Exception {
        emulator.press("Stop listening");
        // Stopping before any start is refused with an alert.
        assertEquals("Not listening: There is no need to stop listening when you haven't started!",
                     emulator.alert());
        listen();
        emulator.press("Start listening");
        assertTrue(emulator.alert().startsWith("Already listening: "));
        emulator.fix("-33.8675 151.2075 8");
        // -33.8675° is 12192300 hundredths of a second of arc, giving 33°, 52', 3.00"; 151.2075°
        // gives 151°, 12', 27.00".
        await_label(6, "Lat. -33:52:3.00, long. 151:12:27.00");
        // An unparsable line is an invalid fix, which the listener drops.
        emulator.fix("no fix here");
        emulator.fix("0.5 -0.25 5");
        // The minus sign is kept for -0.25° although its whole degrees are 0.
        await_label(6, "Lat. 0:30:0.00, long. -0:15:0.00");
        emulator.press("Stop listening");
        await_listening(false);
        // After stopping, a typed fix must leave the shown place as it was.
        emulator.fix("60.5 18.0 5");
        Thread.sleep(200);
        assertEquals("Lat. 0:30:0.00, long. -0:15:0.00", label(6));
    }

    @Test
    public void aCornerTakesTheNextAccurateFix() throws Exception {
        emulator.press("Left corner");
        assertTrue(emulator.alert().startsWith("Not listening: "));
        listen();
        corner("Left corner", "59.0 18.0 25", 7);
        // A fix with accuracy 25 is refused and the corner keeps waiting; the next fix, with
        // accuracy 10, is taken.
        assertEquals("accuracy = 25.0, trying again...", label(7));
        emulator.fix("59.0 18.0 10");
        await_label(7, "Lat. 59:0:0.00, long. 18:0:0.00");
        // With one corner only there is no baseline length.
        assertEquals("n/a", label(4));
        corner("Right corner", "59.001 18.0 3", 8);
        // 0.001° is 3.6 seconds of arc.
        assertEquals("Lat. 59:0:3.60, long. 18:0:0.00", label(8));
        // 0.001° of latitude is about 111.1949 m, shown to two decimals.
        assertEquals("111.19 m", label(4));
        // The last fix is the right corner itself, so the position is 100 %.
        assertEquals("100.0 %", label(5));
    }

    @Test
    public void baselinePositionIsTheProjectionClampedToTheCorners() throws Exception {
        listen();
        corner("Left corner", "59.0 18.0 5", 7);
        corner("Right corner", "59.001 18.0 5", 8);
        // 40 % of the way, 30 m off to the side.
        emulator.fix("59.0004 18.0005 5");
        // Either rounding of about 40 % is accepted.
        Emulator.await("40 %", () -> label(5).startsWith("39.9") || label(5).startsWith("40.0"));
        // A fix behind the left corner is clamped to 0 %, and one past the right corner to 100 %.
        emulator.fix("58.999 18.0 5");
        await_label(5, "0.0 %");
        emulator.fix("59.003 18.0 5");
        await_label(5, "100.0 %");
    }

    @Test
    public void playChecksCornersThenListeningThenBaselineAndThePaddleFollowsTheGps()
    throws Exception {
        ((ChoiceGroup) form.get(3)).setSelectedIndex(0, true);
        emulator.press("Save");
        emulator.press("Play");
        // Play checks the corners first, then listening, then the baseline length, each with its
        // own alert.
        assertTrue(emulator.alert().startsWith("Corner(s) missing: "));
        listen();
        corner("Left corner", "59.0 18.0 5", 7);
        // 0.0001° is about 11.12 m, which the alert shows as 11.11, under the 100 m it asks for.
        corner("Right corner", "59.0001 18.0 5", 8);
        emulator.press("Stop listening");
        await_listening(false);
        emulator.press("Play");
        assertTrue(emulator.alert().startsWith("Not listening: "));
        emulator.press("Start listening");
        await_listening(true);
        emulator.press("Play");
        assertEquals("Short baseline: Your baseline is just 11.11 meters long. "
                     + "I suggest a baseline of 100 meters or longer.", emulator.alert());

        // A right corner 0.001° away, about 111 m, lets Play start the game.
        corner("Right corner", "59.001 18.0 5", 8);
        emulator.press("Play");
        emulator.await_current(RushCanvas.class);
        int half_paddle = canvas.paddle_width / 2;
        // At the right corner the paddle centre is 176 - 35 + 17 = 158, and at the left corner it
        // is half_paddle = 17.
        Emulator.await("the paddle on the right", () -> canvas.paddle_x == 176 - 35 + half_paddle);
        emulator.fix("59.0 18.0 5");
        Emulator.await("the paddle on the left", () -> canvas.paddle_x == half_paddle);
    }

    @Test
    public void saveChangesTheGameAndPlayLeavesOutTheTimeOnTheForm() throws Exception {
        // The fields show the defaults as decimal text.
        assertEquals("20.0", text(0).getString());
        assertEquals("25.0", text(1).getString());
        text(0).setString("50");
        text(1).setString("10");
        ((ChoiceGroup) form.get(2)).setSelectedIndex(0, true);
        emulator.press("Save");
        // 50 % of 176 is 88 pixels; 10 % of the diagonal 176√2 is 17.6√2, about 24.9 pixels per
        // second.
        assertEquals(88, (int) canvas.preferences.getPaddleWidthPixels());
        assertEquals(Math.sqrt(2) * 17.6, canvas.preferences.getBaseSpeedPixels(), 1e-9);
        assertTrue(canvas.preferences.getShowPath());

        canvas.ball_x = 88;
        canvas.ball_y = 88;
        canvas.ball_dx_factor = .2;
        canvas.ball_dy_factor = 1;
        Thread.sleep(1000);
        long played = System.currentTimeMillis();
        emulator.press("Play");
        emulator.await_current(RushCanvas.class);
        Thread.sleep(100);
        assertEquals(88, canvas.paddle_width);
        // 24.9 pixels per second since Play; the second on the form would add 25 pixels.
        assertEquals(88, canvas.ball_y, 1 + 1.5 * 24.9 * (System.currentTimeMillis() - played) / 1000);
    }

    @Test
    public void restoreDefaultsAndAnEmptyNumber() throws Exception {
        text(0).setString("50");
        emulator.press("Save");
        emulator.press("Restore defaults");
        // Restore defaults puts 20.0 back in the field and 35 pixels into the game's preferences
        // at once.
        assertEquals("20.0", text(0).getString());
        assertEquals(35, (int) canvas.preferences.getPaddleWidthPixels());
        text(0).setString("");
        emulator.press("Save");
        // An empty number is refused with an alert, and the form comes back after it.
        assertTrue(emulator.alert().startsWith("NumberFormatException: "));
        emulator.await_current(PreferencesForm.class);
    }

    @Test
    public void editedCriteriaAreTheOnesTheGpsIsAskedWith() throws Exception {
        emulator.press("Edit Criteria");
        CriteriaForm criteria_form = emulator.await_current(CriteriaForm.class);
        ((TextField) criteria_form.get(0)).setString("");
        emulator.press("Back");
        // An empty accuracy is refused, and the criteria form stays shown.
        assertTrue(emulator.alert().startsWith("NumberFormatException: "));
        emulator.await_current(CriteriaForm.class);
        ((TextField) criteria_form.get(0)).setString("15");
        ((TextField) criteria_form.get(1)).setString("2000");
        emulator.press("Back");
        emulator.await_current(PreferencesForm.class);

        // LocationProvider.getInstance prints the criteria it is given, so standard output is
        // captured while listening starts.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            emulator.press("Start listening");
            Emulator.await("the GPS to be asked", () -> printed.toString().contains("getInstance"));
        } finally {
            // Output is restored even when the wait times out.
            System.setOut(out);
        }
        assertTrue(printed.toString(),
                   printed.toString().contains("horizontal accuracy = 15 m, preferred response time = 2000 ms"));
    }
}
