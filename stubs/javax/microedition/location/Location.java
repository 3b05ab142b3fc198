// Stand-in for the phone's Location API (JSR-179), which no registry serves: one fix from the
// GPS stand-in in LocationProvider. An invalid fix has no coordinates.
package javax.microedition.location;

public class Location {
    private QualifiedCoordinates coordinates;

    Location(QualifiedCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    public boolean isValid() {
        return coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }
}
