// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringUtilDes {

    private StringUtilDes() {
    }

    /**
     * Returns s itself, so the argument, null or not, is the result.
     */
    public static String getLanguage(String s) {
        return s;
    }
}
