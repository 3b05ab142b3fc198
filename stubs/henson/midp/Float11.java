// Stand-in for the henson.midp.Float11 library, which no registry serves. CLDC 1.1 has no
// Math.atan, so the phone needs that library; on the emulator's Java, atan is handed on to
// java.lang.Math.
package henson.midp;

public class Float11 {
    public static double atan(double x) {
        return Math.atan(x);
    }
}
