// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringCriptografada {

    private StringCriptografada() {
    }

    /**
     * Returns s itself; the class has no fields, so each call is independent of the last.
     */
    public static String decrypt(String s) {
        return s;
    }
}
