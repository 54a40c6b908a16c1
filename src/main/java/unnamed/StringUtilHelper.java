// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringUtilHelper {

    private StringUtilHelper() {
    }

    /**
     * The result is the same reference as s, with no copy and no exception.
     */
    public static String decrypt(String s) {
        return s;
    }
}
