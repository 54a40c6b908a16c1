// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringDecoder {

    /**
     * No instance can be created from outside the class.
     */
    private StringDecoder() {
    }

    /**
     * Each of the seven methods returns s itself, so they are interchangeable, and any mix of them
     * in any order leaves the argument unchanged, null included.
     */
    public static String buildText(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeStr(String s) {
        return s;
    }

    public static String decodeXorString(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String decryptWithFixedKey(String s) {
        return s;
    }

    public static String getContent(String s) {
        return s;
    }
}
