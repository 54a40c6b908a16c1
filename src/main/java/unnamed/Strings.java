// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class Strings {

    private Strings() {
    }

    /**
     * Returns s itself, so null in means null out.
     */
    public static String decode(String s) {
        return s;
    }
}
