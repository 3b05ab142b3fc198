// Stand-in for the phone's Location API (JSR-179), which no registry serves: the requirements
// asked of a LocationProvider. 0 means no requirement.
package javax.microedition.location;

public class Criteria {
    private int horizontal_accuracy = 0;
    private int preferred_response_time = 0;

    public int getHorizontalAccuracy() {
        return horizontal_accuracy;
    }

    public void setHorizontalAccuracy(int accuracy) {
        horizontal_accuracy = accuracy;
    }

    public int getPreferredResponseTime() {
        return preferred_response_time;
    }

    public void setPreferredResponseTime(int time) {
        preferred_response_time = time;
    }
}
