// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class DecoderHelper {

    private DecoderHelper() {
    }

    /**
     * The result is the same object as s, null included, and no copy is made.
     */
    public static String getValue(String s) {
        return s;
    }
}
