// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringCriptografia {

    private StringCriptografia() {
    }

    /**
     * Returns the argument reference, so null and empty strings come back exactly as given.
     */
    public static String decriptar(String s) {
        return s;
    }
}
