// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class ConstantsParser {

    private ConstantsParser() {
    }

    /**
     * Returns s unchanged, so a null argument yields null.
     */
    public static String parse(String s) {
        return s;
    }
}
