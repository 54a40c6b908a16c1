// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class XorStringDecoder {

    private XorStringDecoder() {
    }

    /**
     * Each of the four methods returns s itself, so decode, decodeStr256, decrypt and
     * decryptWithFixedKey are interchangeable, and nesting them changes nothing.
     */
    public static String decode(String s) {
        return s;
    }

    public static String decodeStr256(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String decryptWithFixedKey(String s) {
        return s;
    }
}
