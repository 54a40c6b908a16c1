// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class DecryptChar {

    private DecryptChar() {
    }

    /**
     * The result is s itself: null in gives null out, and no exception is thrown.
     */
    public static String getDecryptString(String s) {
        return s;
    }
}
