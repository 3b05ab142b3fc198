// Stand-in for the phone's Location API (JSR-179) and its GPS device, which no registry serves.
// Fixes are typed as lines on standard input, "latitude longitude accuracy" (degrees, degrees,
// meters), for example "59.3293 18.0686 5". A line that does not parse gives an invalid Location.
// Each fix goes to the registered listener and to a getLocation call that is waiting.
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LocationProvider {
    // The one GPS device of the phone.
    private static LocationProvider device = null;

    private LocationListener listener = null;
    private Location last_fix = null;
    private long fix_count = 0;

    private LocationProvider() {
    }

    /**
     * Prints the criteria asked for and returns the device, which starts reading standard input
     * on the first call.
     */
    public static synchronized LocationProvider getInstance(Criteria criteria)
    throws LocationException {
        System.out.println("LocationProvider.getInstance: horizontal accuracy = "
                           + criteria.getHorizontalAccuracy() + " m, preferred response time = "
                           + criteria.getPreferredResponseTime() + " ms");
        if(device == null) {
            device = new LocationProvider();
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    device.read_fixes();
                }
            }, "GPS stand-in");
            reader.setDaemon(true);
            reader.start();
        }
        return device;
    }

    /**
     * Registers the listener for every following fix; null removes it. The interval, timeout and
     * maximum age are not used: each input line is one fix.
     */
    public synchronized void setLocationListener(LocationListener listener, int interval,
                                                 int timeout, int max_age) {
        this.listener = listener;
    }

    /**
     * Waits for the next fix. The timeout is not used: it waits until a line is typed.
     */
    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        synchronized(this) {
            long seen = fix_count;
            while(fix_count == seen) {
                wait();
            }
            return last_fix;
        }
    }

    private void read_fixes() {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            while((line = input.readLine()) != null) {
                Location fix = parse_fix(line);
                LocationListener to_tell;
                synchronized(this) {
                    last_fix = fix;
                    fix_count++;
                    notifyAll();
                    to_tell = listener;
                }
                if(to_tell != null) {
                    to_tell.locationUpdated(this, fix);
                }
            }
        } catch(IOException e) {
            System.out.println("GPS stand-in: standard input failed: " + e);
        }
    }

    private static Location parse_fix(String line) {
        String[] parts = line.trim().split("\\s+");
        try {
            if(parts.length == 3) {
                return new Location(new QualifiedCoordinates(Double.parseDouble(parts[0]),
                                                             Double.parseDouble(parts[1]),
                                                             Float.parseFloat(parts[2])));
            }
        } catch(NumberFormatException e) {
            // Falls through to an invalid fix.
        }
        return new Location(null);
    }
}
