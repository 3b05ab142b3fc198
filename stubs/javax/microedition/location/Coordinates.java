// Stand-in for the phone's Location API (JSR-179), which no registry serves: a point on the
// earth in degrees.
package javax.microedition.location;

public class Coordinates {
    // Output type of convert: degrees, minutes and seconds, as "60:10:30.25".
    public static final int DD_MM_SS = 1;

    // Mean radius of the earth in meters.
    private static final double EARTH_RADIUS = 6371000.0;

    private double latitude;
    private double longitude;

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Great-circle distance in meters to another point (haversine formula on a sphere).
     */
    public double distance(Coordinates to) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(to.latitude);
        double half_dlat = (lat2 - lat1) / 2.0;
        double half_dlon = Math.toRadians(to.longitude - longitude) / 2.0;
        double h = Math.sin(half_dlat) * Math.sin(half_dlat)
            + Math.cos(lat1) * Math.cos(lat2) * Math.sin(half_dlon) * Math.sin(half_dlon);
        return 2.0 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * Degrees as "degrees:minutes:seconds", the seconds cut to two decimals. DD_MM_SS is the
     * only output type offered.
     */
    public static String convert(double coordinate, int output_type) {
        String sign = (coordinate < 0) ? "-" : "";
        // The whole angle in hundredths of a second of arc.
        long hundredths = (long) (Math.abs(coordinate) * 360000.0 + 1e-6);
        long degrees = hundredths / 360000;
        long minutes = (hundredths / 6000) % 60;
        long seconds = (hundredths / 100) % 60;
        long fraction = hundredths % 100;
        return sign + degrees + ":" + minutes + ":" + seconds + "." + (fraction < 10 ? "0" : "") + fraction;
    }
}
