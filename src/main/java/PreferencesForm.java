/*
 * Edits game settings and captures a GPS baseline between two corner points for satellite mode.
 * The constructor builds the items, fills them from the shared Preferences object and shows the
 * location state, and commandAction then dispatches each menu command. Location work runs on new
 * threads or in the MyLocationListener callback, which write the shared current location, corner
 * and baseline fields and refresh the string items through update_locations. A corner is captured
 * only after Start listening has registered the listener: Left or Right marks it pending and a
 * later fix with horizontal accuracy of 10 m or better fills it.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

class PreferencesForm
extends Form
implements CommandListener {
    private Preferences preferences;
    private Display display;
    private Displayable window_under;
    /**
     * Created lazily from criteria by whichever worker first needs it and then reused, so criteria
     * edits made after that do not change this provider.
     */
    private LocationProvider location_provider;
    /**
     * Latest fix's coordinates; written by worker threads and by the listener callback, read by
     * update_locations and the baseline position calculations.
     */
    private Coordinates current_coordinates;
    private Location current_location;
    /**
     * Corner points of the baseline; both must be non-null before baseline means anything or a
     * position can be computed.
     */
    private Coordinates left_corner;
    private Coordinates right_corner;
    /**
     * Distance in meters between left_corner and right_corner, recomputed whenever one corner is
     * set while the other already exists; stays 0.0 until both are set.
     */
    private double baseline;
    /**
     * Fraction of the way along the baseline from the left corner, clamped to 0.0..1.0 and
     * refreshed by update_locations.
     */
    private double baseline_position;
    /**
     * The last constructor argument is the command priority; lower values are placed more
     * prominently, so Play comes first and Edit Criteria last.
     */
    private Command play_command = new Command("Play", Command.OK, 1);
    private Command save_command = new Command("Save", Command.SCREEN, 2);
    private Command start_command = new Command("Start listening", Command.SCREEN, 3);
    private Command left_command = new Command("Left corner", Command.SCREEN, 4);
    private Command right_command = new Command("Right corner", Command.SCREEN, 5);
    private Command defaults_command = new Command("Restore defaults", Command.SCREEN, 6);
    private Command stop_command = new Command("Stop listening", Command.STOP, 7);
    private Command edit_criteria_command = new Command("Edit Criteria", Command.SCREEN, 8);
    private TextField paddle_item;
    private TextField speed_item;
    private ChoiceGroup path_item;
    private ChoiceGroup mode_item;
    private StringItem distance_item;
    private StringItem position_item;
    private StringItem current_coordinates_item;
    private StringItem left_item;
    private StringItem right_item;
    /**
     * Set true by the start_listening worker only after the listener is registered, and false by
     * the stop_listening worker; Play in satellite mode and both corner commands require it.
     */
    private boolean is_listening = false;
    /**
     * Pending-corner flags: while set, the listener consumes fixes for that corner and
     * update_locations leaves the corner's text alone so the waiting or accuracy message stays
     * visible.
     */
    private boolean waiting_for_left = false;
    private boolean waiting_for_right = false;
    private Criteria criteria = new Criteria();
    /**
     * Built on the first Edit Criteria command and reused afterwards, so it keeps editing the same
     * criteria object.
     */
    private CriteriaForm criteria_form = null;
    
    public PreferencesForm(Preferences pref, Display dpy, Displayable under) {
        super("Preferences");
        
        preferences = pref;
        display = dpy;
        window_under = under;
        
        // DECIMAL fields accept only decimal numbers of up to 10 characters, which save_values
        // parses with Double.parseDouble.
        paddle_item = new TextField(
                "Paddle size (in percent of screen width)", "", 10, TextField.DECIMAL);
        // NEWLINE_BEFORE and NEWLINE_AFTER put each item on a row of its own.
        paddle_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(paddle_item);
        
        speed_item = new TextField(
                "Base speed (in percent of screen diagonal)", "", 10, TextField.DECIMAL);
        speed_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(speed_item);
        
        // A MULTIPLE group with one element works as a checkbox; element 0 holds the show-path
        // flag.
        path_item = new ChoiceGroup("Show ball path:", Choice.MULTIPLE);
        path_item.append("Yes, show", null);
        path_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(path_item);
        
        // EXCLUSIVE, so exactly one mode is selected; index 0 means satellite mode and index 1
        // boring mode, an order that save_values and load_values both depend on.
        mode_item = new ChoiceGroup("Mode:", Choice.EXCLUSIVE);
        mode_item.append("Satellite mode", null);
        mode_item.append("Boring mode", null);
        mode_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(mode_item);
        
        distance_item = new StringItem("Baseline length: ", "");
        distance_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(distance_item);
        
        position_item = new StringItem("Baseline position: ", "");
        position_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(position_item);
        
        current_coordinates_item = new StringItem("Current: ", "");
        current_coordinates_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(current_coordinates_item);
        
        left_item = new StringItem("Left corner: ", "");
        left_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(left_item);
        
        right_item = new StringItem("Right corner: ", "");
        right_item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        append(right_item);
        
        // The items must exist before these calls, since both write into them; with no corners or
        // fix yet, the location items show n/a or null.
        load_values();
        update_locations();
        
        addCommand(play_command);
        addCommand(save_command);
        addCommand(defaults_command);
        addCommand(left_command);
        addCommand(right_command);
        addCommand(start_command);
        addCommand(stop_command);
        addCommand(edit_criteria_command);
        setCommandListener(this);
    }
    
    /**
     * Formats both values as degree, minute and second strings from Coordinates.convert; coord
     * must be non-null.
     */
    private String coordinates2string(Coordinates coord) {
        double lat = coord.getLatitude();
        double lon = coord.getLongitude();
        String lat_string = Coordinates.convert(lat, Coordinates.DD_MM_SS);
        String lon_string = Coordinates.convert(lon, Coordinates.DD_MM_SS);
        return "Lat. " + lat_string + ", long. " + lon_string;
    }
    
    /**
     * Estimates the position as the distance to the left corner over the baseline length, clamping
     * to 0.0 when the right corner is farther away than the baseline and to 1.0 when the left one
     * is; baseline 100, d0 40 and d1 70 give 0.4. Needs both corners, the current coordinates and
     * a non-zero baseline.
     */
    public double OLD_baseline_position() {
        double d0 = left_corner.distance(current_coordinates);
        double d1 = right_corner.distance(current_coordinates);
        if(d1 > baseline) return 0.0;
        if(d0 > baseline) return 1.0;
        return d0 / baseline;
    }
    
    /**
     * Projects the current point onto the line between the corners with the law of cosines: a =
     * (d0² + b² − d1²) / (2b) is the distance from the left corner along the baseline, and a/b is
     * clamped to 0.0..1.0. Example: b = 100, d0 = 30, d1 = 80 give a = (900 + 10000 − 6400) / 200
     * = 22.5, so 0.225. Callers must ensure that the corners and the current coordinates are
     * non-null.
     */
    public double get_baseline_position() {
        double d0 = left_corner.distance(current_coordinates);  // distance to left
        // Standing on a corner returns that end at once; the d0 test also keeps the later division
        // by d0 from dividing by zero.
        if(d0 == 0.0) return 0.0;
        double d1 = right_corner.distance(current_coordinates);  // distance to right
        if(d1 == 0.0) return 1.0;
        double b = baseline;
        // The leading d0 cancels the d0 in the denominator, leaving the projection length; b and
        // baseline hold the same value here.
        double a = d0 * ((d0*d0 + b*b - d1*d1) / (2.0 * d0 * baseline));
        // Points beyond either end of the baseline clamp to the nearer end: a = −5 gives 0.0, and
        // a = 120 with b = 100 gives 1.0.
        if(a < 0.0) return 0.0;
        if(a > baseline) return 1.0;
        return a / b;
    }
    
    /**
     * Truncates toward zero to two decimals through the int cast instead of rounding: 12.349
     * becomes 12.34 and −1.239 becomes −1.23. Scaled values outside the int range are clamped by
     * the cast to Integer.MAX_VALUE or MIN_VALUE.
     */
    private static double round2(double d) {
        return ((int) (d * 100.0)) / 100.0;
    }
    
    /**
     * Refreshes every location item from the current fields and also stores the newly computed
     * baseline_position. It is called from the constructor, from the workers' finally blocks and
     * from the listener, so it may run off the UI thread.
     */
    private void update_locations() {
        if((left_corner == null) || (right_corner == null)) {
            distance_item.setText("n/a");
        } else {
            // Length in meters, truncated to two decimals.
            distance_item.setText("" + round2(baseline) + " m");
        }
        if((current_coordinates == null)
        || (left_corner == null)
        || (right_corner == null)) {
            position_item.setText("n/a");
        } else {
            baseline_position = get_baseline_position();
            // The fraction is turned into a percent before truncating, so 0.22567 shows as 22.56
            // %.
            position_item.setText("" + round2(baseline_position * 100.0) + " %");
        }
        if(current_coordinates == null) {
            current_coordinates_item.setText("null");
        } else {
            current_coordinates_item.setText(coordinates2string(current_coordinates));
        }
        // Skipped while a corner is pending, so the waiting or accuracy text set by left(),
        // right() or the listener is not overwritten.
        if(!waiting_for_left) {
            if(left_corner == null) {
                left_item.setText("null");
            } else {
                left_item.setText(coordinates2string(left_corner));
            }
        }
        if(!waiting_for_right) {
            if(right_corner == null) {
                right_item.setText("null");
            } else {
                right_item.setText(coordinates2string(right_corner));
            }
        }
    }
    
    /**
     * Commands are matched by identity against the Command fields this form created.
     */
    public void commandAction(Command c, Displayable d) {
        if(c == play_command) {
            // Play checks run in order: both corners, then active listening, then a baseline of at
            // least 30 m. Only the first failing check shows an alert, and the form stays current.
            // Outside satellite mode, Play always returns to window_under.
            if(preferences.getSatelliteMode()
            && ((left_corner == null) || (right_corner == null))) {
                MyAlert.show("Corner(s) missing",  // title
                             "In satellite mode, you must first set " +
                             "the left and the right corners, " +
                             "using GPS.",  // text
                             display  // display
                );
            } else if(preferences.getSatelliteMode()
            && !is_listening) {
                MyAlert.show("Not listening",  // title
                             "In satellite mode, you must first " +
                             "start listening to GPS location " +
                             "updates.",  // text
                             display  // display
                );
            } else if(preferences.getSatelliteMode()
            && (baseline < 30.0)) {
                // For example, a baseline of 25.5 m triggers this alert; 30.0 m or more passes.
                MyAlert.show("Short baseline",  // title
                             "Your baseline is just " +
                             round2(baseline) + " meters long. " +
                             "I suggest a baseline of 100 meters " +
                             "or longer.",  // text
                             display  // display
                );
            } else {
                // Every check passed, or satellite mode is off: return to the screen underneath.
                display.setCurrent(window_under);
            }
        } else if(c == save_command) {
            save_values();
        } else if(c == defaults_command) {
            load_defaults();
        } else if(c == left_command) {
            left();
        } else if(c == right_command) {
            right();
        } else if(c == start_command) {
            start_listening();
        } else if(c == stop_command) {
            stop_listening();
        } else if(c == edit_criteria_command) {
            edit_criteria();
        } else {
            MyAlert.show("Internal error",  // title
                         "This can't happen.",  // text
                         display  // display
            );
        }
    }
    
    /**
     * Copies the widget values into preferences in sequence; a parse failure stops at that setter,
     * so any settings written before it stay changed.
     */
    private void save_values() {
        try {
            preferences.setPaddleWidth(Double.parseDouble(paddle_item.getString()));
            preferences.setBaseSpeed(Double.parseDouble(speed_item.getString()));
            // getSelectedFlags fills an array sized to the group's element count: one slot for the
            // path checkbox, two for the mode group.
            boolean[] path_flags = new boolean[1];
            path_item.getSelectedFlags(path_flags);
            preferences.setShowPath(path_flags[0]);
            boolean[] mode_flags = new boolean[2];
            mode_item.getSelectedFlags(mode_flags);
            // Index 0 is Satellite mode, so its flag alone decides the mode.
            preferences.setSatelliteMode(mode_flags[0]);
        } catch(NumberFormatException e) {
            // An empty DECIMAL field also ends up here, because Double.parseDouble rejects an
            // empty string; this catch must come before the Throwable one, as Java requires for
            // the narrower type.
            MyAlert.show("NumberFormatException",  // title
                         "Not the right kind of number. " +
                         "This can't happen.",  // text
                         display  // display
            );
        } catch(Throwable e) {
            MyAlert.show("Throwable",  // title
                         "Some other error. Try again.",  // text
                         display  // display
            );
        }
    }
    
    /**
     * Uses the same widget index layout as save_values; the percent getters supply the text-field
     * values.
     */
    private void load_values() {
        paddle_item.setString("" + preferences.getPaddleWidthPercent());
        speed_item.setString("" + preferences.getBaseSpeedPercent());
        path_item.setSelectedIndex(0, preferences.getShowPath());
        if(preferences.getSatelliteMode()) {
            // Selecting one index in an EXCLUSIVE group deselects the other, so only the chosen
            // index is set to true.
            mode_item.setSelectedIndex(0, true);
        } else {
            mode_item.setSelectedIndex(1, true);
        }
    }
    
    /**
     * Resets the stored preferences first and then refreshes the widgets from them; corners,
     * baseline and listening state are left unchanged.
     */
    private void load_defaults() {
        preferences.resetDefaults();
        load_values();
    }
    
    /**
     * Requests the left corner. With listening active it marks the corner pending and shows
     * waiting..., leaving the capture to a later accurate fix in MyLocationListener; without
     * listening it shows an alert and returns.
     */
    private void left() {
        if(!is_listening) {
            MyAlert.show("Not listening",  // title
                         "Before you can set a corner, " +
                         "you must start listening to GPS location " +
                         "updates.",  // text
                         display  // display
            );
            return;
        }
        Runnable task = new Runnable() {
            public void run() {
                try {
                    if(location_provider == null) {
                        location_provider = LocationProvider.getInstance(criteria);
                    }
                    double accuracy;
                    // Polls fixes with the provider's default timeout (−1) until the horizontal
                    // accuracy is 10 m or better, showing each rejected accuracy.
                    do {
                        current_location = location_provider.getLocation(-1);  // timeout = -1
                        QualifiedCoordinates qc = current_location.getQualifiedCoordinates();
                        current_coordinates = qc;
                        accuracy = qc.getHorizontalAccuracy();
                        if(accuracy > 10.0) {
                            left_item.setText("accuracy = " + accuracy + ", trying again...");
                        }
                    } while(accuracy > 10.0);
                    // The baseline is recomputed only when the other corner already exists, in
                    // meters from Coordinates.distance.
                    left_corner = current_coordinates;
                    if(right_corner != null) {
                        baseline = left_corner.distance(right_corner);
                    }
                } catch(LocationException e) {
                    MyAlert.show("LocationException",  // title
                                 "There was a problem when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } catch(java.lang.InterruptedException e) {
                    MyAlert.show("InterruptedException",  // title
                                 "Reached timeout when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } catch(Throwable e) {
                    MyAlert.show("Throwable",  // title
                                 "Some other error when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } finally {
                    // Runs even after an error, so the items show whatever state was reached.
                    update_locations();
                }
            }
        };
        left_item.setText("waiting...");
        if(is_listening) {
            waiting_for_left = true;
        } else {
            new Thread(task).start();
        }
    }
    
    /**
     * Follows the same flow as left() for the right corner: it needs active listening, then sets
     * waiting_for_right so the listener captures the corner.
     */
    private void right() {
        if(!is_listening) {
            MyAlert.show("Not listening",  // title
                         "Before you can set a corner, " +
                         "you must start listening to GPS location " +
                         "updates.",  // text
                         display  // display
            );
            return;
        }
        Runnable task = new Runnable() {
            public void run() {
                try {
                    if(location_provider == null) {
                        location_provider = LocationProvider.getInstance(criteria);
                    }
                    double accuracy;
                    do {
                        current_location = location_provider.getLocation(-1);  // timeout = -1
                        QualifiedCoordinates qc = current_location.getQualifiedCoordinates();
                        current_coordinates = qc;
                        accuracy = qc.getHorizontalAccuracy();
                        if(accuracy > 10.0) {
                            right_item.setText("accuracy = " + accuracy + ", trying again...");
                        }
                    } while(accuracy > 10.0);
                    right_corner = current_coordinates;
                    if(left_corner != null) {
                        baseline = left_corner.distance(right_corner);
                    }
                } catch(LocationException e) {
                    MyAlert.show("LocationException",  // title
                                 "There was a problem when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } catch(java.lang.InterruptedException e) {
                    MyAlert.show("InterruptedException",  // title
                                 "Reached timeout when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } catch(Throwable e) {
                    MyAlert.show("Throwable",  // title
                                 "Some other error when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } finally {
                    update_locations();
                }
            }
        };
        right_item.setText("waiting...");
        if(is_listening) {
            waiting_for_right = true;
        } else {
            new Thread(task).start();
        }
    }
    
    /**
     * Fetches one fix on a new thread only when not listening, since while listening the listener
     * keeps current_coordinates up to date; the waiting... text is set in both cases.
     */
    private void get_position() {
        Runnable task = new Runnable() {
            public void run() {
                try {
                    if(location_provider == null) {
                        location_provider = LocationProvider.getInstance(criteria);
                    }
                    current_location = location_provider.getLocation(-1);  // timeout = -1
                    // An invalid fix is dropped, keeping the previous coordinates.
                    if(current_location.isValid()) {
                        current_coordinates = current_location.getQualifiedCoordinates();
                    }
                } catch(LocationException e) {
                    MyAlert.show("LocationException",  // title
                                 "There was a problem when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } catch(java.lang.InterruptedException e) {
                    MyAlert.show("InterruptedException",  // title
                                 "Reached timeout when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } catch(Throwable e) {
                    MyAlert.show("Throwable",  // title
                                 "Some other error when trying to get " +
                                 "a LocationProvider or a Location: " + e.toString(),  // text
                                 display  // display
                    );
                } finally {
                    update_locations();
                }
            }
        };
        current_coordinates_item.setText("waiting...");
        if(!is_listening) {
            new Thread(task).start();
        }
    }
    
    /**
     * Registers MyLocationListener on a new thread; is_listening turns true only after
     * setLocationListener returns, so a failure leaves it false and an alert explains why.
     */
    private void start_listening() {
        if(is_listening) {
            MyAlert.show("Already listening",  // title
                         "This program already is listening to GPS location " +
                         "updates.",  // text
                         display  // display
            );
            return;
        }
        Runnable task = new Runnable() {
            public void run() {
                try {
                    if(location_provider == null) {
                        location_provider = LocationProvider.getInstance(criteria);
                    }
                    MyLocationListener listener = new MyLocationListener();
                    // −1 for interval, timeout and maximum age asks the provider to use its
                    // default values.
                    location_provider.setLocationListener(listener, -1, -1, -1);
                    is_listening = true;
                } catch(LocationException e) {
                    MyAlert.show("LocationException",  // title
                                 "There was a problem when trying to get " +
                                 "a LocationProvider or starting to listen: " + e.toString(),  // text
                                 display  // display
                    );
                } catch(Throwable e) {
                    MyAlert.show("Throwable",  // title
                                 "Some other error when trying to get " +
                                 "a LocationProvider or starting to listen: " + e.toString(),  // text
                                 display  // display
                    );
                }
            }
        };
        new Thread(task).start();
    }
    
    private void stop_listening() {
        if(!is_listening) {
            MyAlert.show("Not listening",  // title
                         "There is no need to stop listening when you haven't started!",  // text
                         display  // display
            );
            return;
        }
        Runnable task = new Runnable() {
            public void run() {
                try {
                    if(location_provider != null) {
                        location_provider.setLocationListener(null, -1, -1, -1);
                    }
                    // Cleared even when no provider was ever created.
                    is_listening = false;
                } catch(Throwable e) {
                    MyAlert.show("Throwable",  // title
                                 "Some other error when trying to get " +
                                 "a LocationProvider or starting to listen: " + e.toString(),  // text
                                 display  // display
                    );
                }
            }
        };
        new Thread(task).start();
    }
    
    /**
     * Shows the criteria editor, building it once with the shared criteria object and this form as
     * the screen to return to.
     */
    private void edit_criteria() {
        if(criteria_form == null) {
            criteria_form = new CriteriaForm(criteria, display, this);
        }
        display.setCurrent(criteria_form);
    }
    
    /**
     * Inner class, so the callback can update the outer form's location fields, corner flags and
     * items directly.
     */
    class MyLocationListener implements LocationListener {
        public MyLocationListener() {
        }
        
        /**
         * Called by the provider with each new fix. It stores the fix as current, settles at most
         * one pending corner when the horizontal accuracy is 10 m or better, refreshes the items
         * and logs the coordinates.
         */
        public void locationUpdated(LocationProvider provider, Location location) {
            System.out.println("PRINTLN: *** New location:");
            // Null or invalid updates are ignored entirely, so the current values and any pending
            // corners stay unchanged.
            if((location == null) || !location.isValid()) {
                System.out.println("PRINTLN: invalid location (null or not valid)");
                return;
            }
            current_location = location;
            current_coordinates = current_location.getQualifiedCoordinates();
            // A fix serves at most one pending corner: with both pending, the right corner waits for
            // a later fix, so the two corners never share a fix and a zero baseline.
            if(waiting_for_left) {
                double accuracy = current_location.getQualifiedCoordinates().getHorizontalAccuracy();
                // Above 10 m the corner stays pending for the next update: an accuracy of 15.0
                // shows the retry message, while 8.0 sets the corner.
                if(accuracy > 10.0) {
                    left_item.setText("accuracy = " + accuracy + ", trying again...");
                } else {
                    waiting_for_left = false;
                    left_corner = current_coordinates;
                    if(right_corner != null) {
                        baseline = left_corner.distance(right_corner);
                    }
                }
            } else if(waiting_for_right) {
                double accuracy = current_location.getQualifiedCoordinates().getHorizontalAccuracy();
                if(accuracy > 10.0) {
                    right_item.setText("accuracy = " + accuracy + ", trying again...");
                } else {
                    waiting_for_right = false;
                    right_corner = current_coordinates;
                    if(left_corner != null) {
                        baseline = left_corner.distance(right_corner);
                    }
                }
            }
            update_locations();
            double latitude = current_coordinates.getLatitude();
            double longitude = current_coordinates.getLongitude();
            System.out.println("PRINTLN:   Latitude = " + latitude);
            System.out.println("PRINTLN:   Longitude = " + longitude);
            System.out.println("PRINTLN: ---");
        }
        
        /**
         * Only logs the numeric state; corner capture and the listening flag do not react to
         * provider state changes.
         */
        public void providerStateChanged(LocationProvider provider, int newState) {
            System.out.println("PRINTLN: *** New provider state:");
            System.out.println("PRINTLN: " + newState);
        }
    }
}
