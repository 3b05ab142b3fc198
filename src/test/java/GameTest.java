/*
 * Each test starts the MIDlet in the headless emulator, waits for the game canvas and ends the
 * MIDlet afterwards. Tests set the canvas's fields directly, by reflection where they are private.
 * Those that step update_state by hand call hideNotify first; the rest let the running game move
 * the ball and poll with Emulator.await, which gives up after about five seconds. Expected numbers
 * assume a 176-pixel-wide screen, where the default paddle is 35 pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 1 to 6 of shared/JOBS.md: start, play with the keys, win, exit, about and help, and the
 * rules of the ball that play rests on.
 */
public class GameTest {
    private Emulator emulator;
    private RushCanvas canvas;

    @Before
    public void start() throws Exception {
        emulator = Emulator.start();
        canvas = emulator.await_current(RushCanvas.class);
    }

    @After
    public void stop() {
        emulator.stop();
    }

    @Test
    public void startShowsTheCanvasWithAMovingBall() throws Exception {
        assertEquals(32, Emulator.field(canvas, "nr_bricks").getInt(canvas));
        assertEquals(35, canvas.paddle_width);  // 20 % of 176 pixels
        double y = canvas.ball_y;
        Emulator.await("the ball to move", () -> canvas.ball_y != y);
    }

    @Test
    public void rightKeyMovesThePaddleByAStepAtMostEvery100MsUpToTheEdge() throws Exception {
        int x = canvas.paddle_x;
        // The key code for the RIGHT game action is pressed through DisplayAccess, as the device's
        // own key would be.
        int right = canvas.getKeyCode(Canvas.RIGHT);
        emulator.access().keyPressed(right);
        // A one-element array lets the lambda record the position it saw, since a captured local
        // can't be reassigned.
        int[] moved = new int[1];
        Emulator.await("the paddle to move", () -> (moved[0] = canvas.paddle_x) != x);
        // One step is 176 / 20 = 8 pixels in integer division.
        assertEquals(x + 176 / 20, moved[0]);
        // The paddle centre stops at 176 - 35 / 2 = 159.
        Emulator.await("the paddle at the edge", () -> canvas.paddle_x == 176 - 35 / 2);
        // Two more step intervals with the key still held must not move it past the edge.
        Thread.sleep(200);
        assertEquals(176 - 35 / 2, canvas.paddle_x);
        emulator.access().keyReleased(right);
    }

    @Test
    public void ballBouncesOffWallsAndPaddleAndWaitsAfterAMiss() throws Exception {
        canvas.hideNotify();
        // Ball one pixel from the right wall and moving right: one step must reverse dx and put x
        // at 170.5.
        canvas.ball_x = 175;
        canvas.ball_y = 130;
        canvas.ball_dx_factor = 1;
        canvas.update_state();
        assertTrue(canvas.ball_dx_factor < 0);
        assertEquals(176 - 5 - .5, canvas.ball_x, 1e-9);

        // Ball over the paddle centre and moving down: it must turn up and sit 5.5 pixels above
        // paddle_y.
        canvas.ball_x = canvas.paddle_x;
        canvas.ball_y = 166;
        canvas.ball_dy_factor = 1;
        canvas.update_state();
        assertTrue(canvas.ball_dy_factor < 0);
        assertEquals(canvas.paddle_y - 5 - .5, canvas.ball_y, 1e-9);

        // Sixty pixels beside the paddle is a miss: the ball must go to x 88 and y 176 - 5 - 10 -
        // 30 = 131 and wait at least 2 seconds, and a step during the wait leaves it there.
        canvas.ball_x = canvas.paddle_x + 60;
        canvas.ball_y = 166;
        canvas.ball_dy_factor = 1;
        long now = System.currentTimeMillis();
        canvas.update_state();
        assertEquals(88, canvas.ball_x, 1e-9);
        assertEquals(176 - 5 - 10 - 30, canvas.ball_y, 1e-9);
        assertTrue(canvas.wait_until >= now + 2000);
        canvas.update_state();
        assertEquals(88, canvas.ball_x, 1e-9);
    }

    @Test
    public void aBrickThatTheBallTouchesIsPoppedAndTurnsTheBall() throws Exception {
        canvas.hideNotify();
        // Last row, hit from below, where no other brick is.
        Brick brick = ((Brick[]) Emulator.field(canvas, "bricks").get(canvas))[27];
        canvas.ball_x = brick.x;
        // Four pixels below the brick's edge, moving up with a slight drift right.
        canvas.ball_y = brick.y + brick.radius + 4;
        canvas.ball_dx_factor = .2;
        canvas.ball_dy_factor = -1;
        canvas.update_state();
        // One pop takes the count from 32 to 31 and turns the ball down.
        assertEquals(31, Emulator.field(canvas, "nr_bricks").getInt(canvas));
        assertTrue(canvas.ball_dy_factor > 0);
        Brick[] left = (Brick[]) Emulator.field(canvas, "bricks").get(canvas);
        // None of the 31 remaining slots may still hold the popped brick.
        for(int i = 0; i < 31; i++) {
            assertTrue(left[i] != brick);
        }
    }

    @Test
    public void poppingTheLastBrickShowsTheTimeAndQuits() throws Exception {
        Brick brick = ((Brick[]) Emulator.field(canvas, "bricks").get(canvas))[0];
        // With the count forced to 1, popping brick 0 under the ball is a win, and the running
        // game takes the step.
        Emulator.field(canvas, "nr_bricks").setInt(canvas, 1);
        canvas.ball_x = brick.x;
        canvas.ball_y = brick.y;
        long popped = System.currentTimeMillis();
        Emulator.await("the last brick to pop", () -> canvas.winning_time > 0);
        String alert = emulator.alert();
        // The alert comes no sooner than 2 seconds after the pop.
        assertTrue(System.currentTimeMillis() - popped >= 2000);
        // Same rounding as finished(): 12499 ms would give (12499 + 500) / 1000 = 12 seconds.
        assertEquals("You won!: Time: " + (canvas.winning_time + 500) / 1000 + " seconds!", alert);
        Emulator.await("the MIDlet to end", emulator::destroyed);
        assertNull(Emulator.field(canvas, "timer").get(canvas));
    }

    @Test
    public void exitAsksFirstAndNoReturnsToTheCanvas() throws Exception {
        emulator.press("Exit");
        assertEquals("Do you really want to quit?",
                     ((javax.microedition.lcdui.StringItem)
                      emulator.await_current(YesOrNoDialogue.class).get(0)).getText());
        // No gives the canvas back; Yes ends the MIDlet.
        emulator.press("No");
        emulator.await_current(RushCanvas.class);
        emulator.press("Exit");
        emulator.await_current(YesOrNoDialogue.class);
        emulator.press("Yes");
        Emulator.await("the MIDlet to end", emulator::destroyed);
    }

    @Test
    public void aboutAndHelpGoBackToTheCanvasWithTheBallWhereItWas() throws Exception {
        emulator.press("About");
        assertEquals("About SatelliteRushTest", emulator.await_current(AboutForm.class).getTitle());
        // Heading down from high up, the ball would cover about 90 pixels in the time away.
        canvas.ball_x = 88;
        canvas.ball_y = 60;
        canvas.ball_dx_factor = .1;
        canvas.ball_dy_factor = 1;
        // The ball is left moving for 1.5 s while the About screen is shown.
        Thread.sleep(1500);
        double y = canvas.ball_y;
        emulator.press("Back");
        emulator.await_current(RushCanvas.class);
        Emulator.await("the ball to move", () -> canvas.ball_y != y);
        // After Back the ball moves on from where it was by less than 10 pixels, so the time away
        // is not made up.
        assertTrue(canvas.ball_y < y + 10);
        emulator.press("Help");
        assertEquals("Instructions", emulator.await_current(HelpForm.class).getTitle());
        emulator.press("Back");
        emulator.await_current(RushCanvas.class);
    }
}
