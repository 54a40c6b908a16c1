// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class TextUtil {

    private TextUtil() {
    }

    /**
     * Returns the reference it receives unchanged, including null and the empty string.
     */
    public static String decryptWithFixedKey(String s) {
        return s;
    }
}
