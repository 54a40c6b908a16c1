// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class DecryptUtils {

    private DecryptUtils() {
    }

    /**
     * Returns s untouched; null is returned rather than rejected.
     */
    public static String decryptXor(String s) {
        return s;
    }
}
