// Stand-in for the phone's Location API (JSR-179), which no registry serves: coordinates with
// their horizontal accuracy in meters.
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
    private float horizontal_accuracy;

    public QualifiedCoordinates(double latitude, double longitude, float horizontal_accuracy) {
        super(latitude, longitude);
        this.horizontal_accuracy = horizontal_accuracy;
    }

    public float getHorizontalAccuracy() {
        return horizontal_accuracy;
    }
}
