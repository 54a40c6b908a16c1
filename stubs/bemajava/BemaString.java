// Stand-in for the Bematech fiscal printer driver's BemaString (a text buffer the driver fills in); also holds the string pass-through helpers the sources call on it.
package bemajava;

public class BemaString {

    public String buffer = "";

    public BemaString() {
    }

    public BemaString(String buffer) {
        this.buffer = buffer == null ? "" : buffer;
    }

    public String getBuffer() {
        return buffer;
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decodeBemaString(String s) {
        return s;
    }
}
