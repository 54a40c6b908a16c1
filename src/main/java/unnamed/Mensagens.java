// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class Mensagens {

    private Mensagens() {
    }

    /**
     * Returns s itself, so a null argument comes back as null.
     */
    public static String getString(String s) {
        return s;
    }
}
