// Stand-in for the phone's Location API (JSR-179), which no registry serves.
package javax.microedition.location;

public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int new_state);
}
