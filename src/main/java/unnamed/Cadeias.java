// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class Cadeias {

    private Cadeias() {
    }

    /**
     * Returns s unchanged, so a null argument yields null.
     */
    public static String decifrar(String s) {
        return s;
    }
}
