import henson.midp.Float11;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game screen: satellites are round bricks, and the ball bounces off walls, bricks and the
 * paddle until every brick is gone.
 */
class RushCanvas extends GameCanvas
    implements CommandListener, YesOrNoCallback {

  /////////////////////////
  // Instance variables  //
  /////////////////////////

  private Command exit_command = new Command("Exit", Command.EXIT, 4);
  private Command about_command = new Command("About", Command.SCREEN, 3);
  private Command help_command = new Command("Help", Command.SCREEN, 3);
  private Command preferences_command = 
    new Command("Configuration", Command.SCREEN, 2);
  private Display display;
  private AboutForm about_form = null;
  private HelpForm help_form = null;
  Preferences preferences = new Preferences(getWidth(), getHeight());
  private PreferencesForm preferences_form;


  public final int MAX_BRICKS = 8;
  public final double BASE_SPEED = getWidth()/100.;

  public static final int KEY_REPEAT_RATE = 100;
  private int paddle_step = getWidth() / 20;
  private boolean left_is_down = false, right_is_down = false;
  private long left_keytick = 0, right_keytick = 0;
  private Timer timer;
  private int max_brick_radius;
  private Brick bricks[];
  private int nr_bricks;
  double ball_x, ball_y;
  double ball_dx_factor, ball_dy_factor;
  int ball_radius;
  int paddle_x, paddle_y;
  int paddle_width;
  private Graphics g;
  long wait_until = 0;
  long start_time = 0;
  long winning_time;
  Random prng = new Random();
  private SatelliteRushTest parent_midlet;

  // The time at which we last updated the state of the world.
  private long previous_update_time = 0;

  // Time at which we were paused (for changing preferences while running)
  private long pause_time = 0;

  public void commandAction(Command c, Displayable d) {
    if (c == exit_command) {
      YesOrNoDialogue dialogue = new YesOrNoDialogue("Do you really want to quit?", this, display);
      display.setCurrent(dialogue);
    } else if (c == about_command) {
      about();
    } else if (c == help_command) {
      help();
    } else if (c == preferences_command) {
      edit_preferences();
    } else {
      MyAlert.show("Internal error", "Internal error. This can't happen.", display);
    }
  }
  
  /**
   * Answer from the exit dialogue: yes ends the MIDlet, no goes back to this canvas.
   */
  public void gotAnswer(boolean yes_or_no) {
    if (yes_or_no) {
      // User has confirmed the exit.
      parent_midlet.notifyDestroyed();
    } else {
      // User does not want to exit!
      // Revert to the game canvas.
      display.setCurrent(this);
    }
  }

  private void about() {
    if (about_form == null) {
      about_form = new AboutForm(display, this);
    }
    display.setCurrent(about_form);
  }
  private void help() {
    if (help_form == null) {
      help_form = new HelpForm(display, this);
    }
    display.setCurrent(help_form);
  }
  public void edit_preferences() {
    if (preferences_form == null) {
      preferences_form = new PreferencesForm(preferences, display,this);
    }
    // Recorded so update_state can leave out the time spent on the form.
    pause_time = System.currentTimeMillis();
    display.setCurrent(preferences_form);
  }

  public RushCanvas(SatelliteRushTest parent_midlet) {
    super(false);
    this.parent_midlet = parent_midlet;
    display = Display.getDisplay(parent_midlet);
   
    addCommand(exit_command);
    addCommand(about_command);
    addCommand(help_command);
    addCommand(preferences_command);
    setCommandListener(this);

    int screen_width = this.getWidth();
    int screen_height = this.getHeight();
    
    // Brick initialization
    int usable_screen_height = (int) (.6 * (screen_height - 5));
    if (usable_screen_height > screen_width) {
      max_brick_radius = usable_screen_height / MAX_BRICKS / 2;
    } else {
      max_brick_radius = screen_width / MAX_BRICKS / 2;
    }
    int nr_brick_rows = usable_screen_height / (2 * max_brick_radius);
    double row_height = 1. * usable_screen_height / nr_brick_rows;
    int nr_brick_columns = screen_width / (2 * max_brick_radius);
    
    double column_width = 1. * screen_width / nr_brick_columns;


    nr_bricks = nr_brick_rows * nr_brick_columns;
    bricks = new Brick[nr_bricks];
    int cr = 0;
    for (int r = 0; r < nr_brick_rows; r++) {
      for (int c = 0; c < nr_brick_columns; c++) {
	Brick b = new Brick();
	// The radius is between half the maximum and the maximum.
	b.radius = prng.nextInt(max_brick_radius / 2 + 1) + max_brick_radius / 2;
	if (b.radius > max_brick_radius) { b.radius = max_brick_radius; }
	// Random position inside the brick's own cell, keeping the whole circle in that cell.
	b.x = (int) (c * column_width + b.radius + prng.nextDouble() * (column_width - 2 * b.radius));
	b.y = (int) (r * row_height + b.radius + prng.nextDouble() * (row_height - 2 * b.radius));
	// Random 24-bit RGB colour.
	b.color = prng.nextInt(0x1000000);
	bricks[cr] = b;
	cr++;
      }
    }
    System.out.println("screen_width = " + screen_width);
    System.out.println("usable_screen_height = " + usable_screen_height);
    System.out.println("max_brick_radius = " + max_brick_radius);
    System.out.println("nr_brick_columns = " + nr_brick_columns);
    System.out.println("nr_brick_rows = " + nr_brick_rows);
    System.out.println("nr_bricks = " + nr_bricks);

    
    // Paddle and ball initialization
    ball_radius = 5;
    ball_x = screen_width/2;
    ball_y = screen_height - 5 - ball_radius*2 - 30;
    // The ball's speed is broken down into an "angle" pair (dx_factor,dy_factor), and a speed in pixels per second:
    ball_dx_factor = 1.; ball_dy_factor = -1.; 
    paddle_width = (int) preferences.getPaddleWidthPixels();
    paddle_x = screen_width / 2;
    paddle_y = screen_height - 5;
  }

  /**
   * Start the timer which updates and redraws the game every 20 ms.
   */
  public void showNotify() {
    timer = new Timer();
    g = this.getGraphics();
    TimerTask background_task = new TimerTask() {
      public void run() {
	// In satellite mode the player's GPS position places the paddle, else the keys move it.
	if (preferences.getSatelliteMode()) {
	  process_gps_position();
	} else {
	  process_keys();
	}
	update_state();
	render();
	flushGraphics();
      }
    };
    // Period of 20 ms, about 50 ticks per second. The same cycle of keys, state, drawing and
    // flushing runs each time.
    timer.schedule(background_task, 0, 20);
  }

  // -------------------------------------------------------------------------
  /**
   * Cancel the timer which was used to update the display.
   */
  public void hideNotify() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    // Recorded after the last tick, so update_state leaves out the time any other screen is shown.
    // During the wait after a miss the ball stands still until previous_update_time.
    pause_time = Math.max(System.currentTimeMillis(), previous_update_time);
  }

  // -------------------------------------------------------------------------
  /**
   * Place the paddle according to the baseline position of the preferences form.
   */
  final void process_gps_position() {
    int width = getWidth();
    paddle_width = (int) preferences.getPaddleWidthPixels();
    // A baseline of 0 puts the paddle's left edge on the screen's left edge, and 1 puts its right
    // edge on the right edge.
    paddle_x = (int) (preferences_form.get_baseline_position() * 
		      (width - paddle_width) + paddle_width/2);
  }

  // -------------------------------------------------------------------------
  /**
   * Process any keys we're interested in.
   */
  final void process_keys() {
    int k = getKeyStates();
    long now = System.currentTimeMillis();

    left_is_down = false;
    if ((k & LEFT_PRESSED) != 0) {
      // Ticks come every 20 ms, but a held key moves the paddle at most once per 100 ms.
      if (now - left_keytick >= KEY_REPEAT_RATE) {
	left_is_down = true;
	left_keytick = now;
      }
    }

    right_is_down = false;
    if ((k & RIGHT_PRESSED) != 0) {
      if (now - right_keytick >= KEY_REPEAT_RATE) {
	right_is_down = true;
	right_keytick = now;
      }
    }

    if (left_is_down) {
      paddle_x -= paddle_step;
      if (paddle_x < paddle_width/2) {
	paddle_x = paddle_width/2;
      }
    }
    if (right_is_down) {
      paddle_x += paddle_step;
      if (paddle_x > this.getWidth() - paddle_width/2) {
	paddle_x = this.getWidth() - paddle_width/2;
      }
    }
  }

  // -------------------------------------------------------------------------
  /**
   * Update the state of the world.
   */
  final void update_state() {
    double dx, dy;
    long now = System.currentTimeMillis();
    paddle_width = (int) preferences.getPaddleWidthPixels();
    if (wait_until > now) {
      return;
    }
    // Zero means not started yet, so the first tick moves the ball by dt = 0.
    if (start_time == 0) { 
      start_time = now;
      previous_update_time = now;
    }
    if (nr_bricks == 0) {
      // No more bricks. Quit the game.
      if (timer != null) {
	// Cancelled before reporting the finish, so no further ticks run.
	timer.cancel();
	timer = null;
      }
      parent_midlet.finished(winning_time);
      return;
    }
    long dt;
    // Check if we were paused, for instance to change preferences.
    if (pause_time != 0) {
      // Move ball as if we had continued normally:
      dt = pause_time - previous_update_time;
      pause_time = 0;
    } else {
      dt = now - previous_update_time;
    }
    previous_update_time = now;

    // The ball's speed is broken down into an "angle" pair (dx_factor,dy_factor), and a speed in pixels per second:
    double speed = preferences.getBaseSpeedPixels();
    // Speed is in pixels per second and dt in ms. Example: 100 px/s, factor 1, dt 20 gives 2 px.
    dx = speed * ball_dx_factor * dt / 1000.0;
    dy = speed * ball_dy_factor * dt / 1000.0;
    ball_x += dx;
    ball_y += dy;


    // Handle collisions with walls:
    int w = this.getWidth();
    int h = this.getHeight();
    if (ball_x + ball_radius >= w) {
      // Right wall. Bounce.
      ball_dx_factor *= -1.005 + prng.nextDouble()/100.0;
      // Moved half a pixel inside so the next tick does not count the same wall again and flip the
      // ball back.
      ball_x = w - ball_radius - .5; // Put it back within the playing field.
    } else if (ball_x - ball_radius <= 0) {
      // Left wall. Bounce.
      ball_dx_factor *= -1.005 + prng.nextDouble()/100.0;
      ball_x = ball_radius + .5; // Put it back within the playing field.
    }

    if (ball_y - ball_radius <= 0) {
      ball_dy_factor *= (-1.005 + prng.nextDouble()/100.0);
      ball_y = ball_radius + .5; // Put it back within the playing field.

      // Check for collisions with the paddle:
    } else if (ball_y + ball_radius >= h - 5) {
      // The ball hits if it overlaps the paddle's span of paddle_x plus or minus half the paddle
      // width.
      if  ((ball_x + ball_radius > paddle_x - paddle_width/2) && ball_x - ball_radius < paddle_x + paddle_width/2) {
	System.out.println("Hit the paddle!");
	ball_dy_factor *= (-1.005 + prng.nextDouble()/100.0);
	ball_y = paddle_y-ball_radius - 0.5;
      } else {
      System.out.println("Missed the paddle!");
	ball_x = w/2;
	ball_y = h - 5 - ball_radius*2 - 30;
	// The ball's speed is broken down into an "angle" pair (dx_factor,dy_factor), and a speed in pixels per second:
	ball_dx_factor = 1.; ball_dy_factor = -1.; 
	// Same freeze-and-restart as above, so the ball does not jump by the 2 seconds spent waiting.
	wait_until = now + 2000;
	previous_update_time = wait_until;
      }
    }

    // Check for collision with any of the bricks:
    for (int i=0; i < nr_bricks; i++) {
      Brick b = bricks[i];
      int x_overlap = b.radius + ball_radius + 1;
      if (Math.abs(b.x - ball_x) <= x_overlap) {
	int y_overlap = b.radius + ball_radius + 1;
	if (Math.abs(b.y - ball_y) <= y_overlap) {
	  // Check if the circles overlap:
	  double circle_distance = Math.sqrt((b.x - ball_x) * (b.x - ball_x) +
					     (b.y - ball_y) * (b.y - ball_y));
	  if (circle_distance < b.radius + ball_radius) {
	    System.out.println("Popped a brick!");

	    
	    // Calculate the angle by which the ball should bounce off
	    // the brick it just hit. Sort-of.
	    
	    // First calculate the angle of the ball's trajectory (ie. the incoming vector):
	    double ball_angle;
	    // atan only covers -PI/2..PI/2, so PI is added when moving left to recover the full
	    // direction.
	    ball_angle = Float11.atan(ball_dy_factor / ball_dx_factor);
	    if (ball_dx_factor < 0) { ball_angle += Math.PI; }
	    // Next calculate the angle joining the ball's center with the brick's center:
	    double bricks_and_ball_angle = Float11.atan((ball_y - b.y) / 
							       (ball_x - b.x));
	    if (ball_x - b.x < 0) { bricks_and_ball_angle += Math.PI; }
	    // This would have been much faster and accurate if we had the
	    // atan2() function available.

	    double new_speed = Math.sqrt(ball_dx_factor * ball_dx_factor + ball_dy_factor * ball_dy_factor);
	    // Reflects the incoming direction about the line joining the two centres. Example: a ball
	    // moving right (angle 0) hits a brick straight to its right, so the centre angle is PI and
	    // the new angle is 2*PI - 0 - PI = PI, moving left.
	    double new_angle = 2 * bricks_and_ball_angle - ball_angle - Math.PI;
	    
	    // Each popped brick makes the direction pair 3% longer, and because the pixel speed is
	    // multiplied by this pair, the ball gets faster.
	    speed = new_speed * 1.03;
	    ball_dx_factor = speed * Math.cos(new_angle);
	    ball_dy_factor = speed * Math.sin(new_angle);

	    
	    // Remove the brick we just hit.
	    bricks[i] = bricks[nr_bricks - 1];
	    nr_bricks--;
	    if (nr_bricks == 0) {
	      // No more bricks. Wait a few seconds and quit the game.
	      winning_time = now - start_time;
	      System.out.println("Time: " + ((winning_time+500) / 1000) + " seconds!");
	      // The ball freezes for 2 seconds. Setting previous_update_time to wait_until makes the
	      // first dt after the wait start from there, not from this tick. The next tick after the
	      // wait reports the finish.
	      wait_until = now + 2000;
	      previous_update_time = wait_until;
	    }
	    break;
	  }
	}
      }
    }

    // Make the angle less tricky
    speed = preferences.getBaseSpeedPixels();
    double abs_dx = Math.abs(ball_dx_factor);
    double abs_dy = Math.abs(ball_dy_factor);
    // Keeps each component at least a tenth of the other, so the path is never almost vertical or
    // almost horizontal. Example: dx 0.05, dy 1 sets dx to 0.1. An exact 0 becomes negative.
    if (abs_dx < (abs_dy/10)) {
      // Let the ball come from a bit less steep an angle
      if (ball_dx_factor > 0.) {
	ball_dx_factor = abs_dy / 10;
      } else {
	ball_dx_factor = - abs_dy / 10;
      }
    }
    if (abs_dy < (abs_dx/10)) {
      // Let the ball come from a bit less steep an angle
      if (ball_dy_factor > 0.) {
	ball_dy_factor = abs_dx / 10;
      } else {
	ball_dy_factor = -abs_dx / 10;
      }
    }
  }


  // -------------------------------------------------------------------------
  /**
   * Draw the current state to the screen.
   */
  final void render() {
    g.setColor(0xffffff);
    int screen_width = this.getWidth();
    int screen_height = this.getHeight();
    g.fillRect(0, 0, screen_width, screen_height);
    for (int i=0; i < nr_bricks; i++) {
      Brick b = bricks[i];
      g.setColor(b.color);
      g.fillArc(b.x - b.radius, b.y - b.radius, b.radius*2, b.radius*2, 0, 360);
      g.setColor(0);
      g.drawArc(b.x - b.radius, b.y - b.radius, b.radius*2, b.radius*2, 0, 360);
    }

    g.setColor(0x000000);
    if (preferences.getShowPath()) {
      g.setColor(0xff0000);
      double d = Math.sqrt(ball_dx_factor*ball_dx_factor + ball_dy_factor*ball_dy_factor);
      double display_distance = Math.sqrt(screen_width * screen_width + screen_height * screen_height);
      // Scales the path line to the screen diagonal so it always reaches past the edge.
      double scale = display_distance/d;
      g.drawLine((int) (ball_x), (int) (ball_y), (int) (ball_x + ball_dx_factor*scale), (int) (ball_y + ball_dy_factor*scale));
      g.setColor(0x000000);
    }
    g.fillArc((int) (ball_x - ball_radius), (int) (ball_y - ball_radius), 
	      ball_radius*2, ball_radius*2, 0, 360);
    paddle_width = (int) preferences.getPaddleWidthPixels();
    g.fillRect(paddle_x - paddle_width/2, paddle_y, paddle_width, 5);
  }
}
